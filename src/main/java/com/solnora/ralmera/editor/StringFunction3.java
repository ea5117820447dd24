package com.solnora.ralmera.editor;

import A.F0_2;

/**
 * Uses the captured String in a scoped composable. Kind 0 builds aiActionLabel; any other kind
 * builds colorPanel.
 */
public final class StringFunction3 implements P3.f_2 {
    public final int kind;
    public final String secondArgument;
    public StringFunction3(String str, int kind) {
        this.kind = kind;
        this.secondArgument = str;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // p2 is unboxed, so a null Integer throws.
                return PhotoEditorKt.aiActionLabel(this.secondArgument, (F0_2) p0, (a0.k_2) p1, ((Integer) p2).intValue());
            default:
                return ProPanelsKt.colorPanel(this.secondArgument, (F0_2) p0, (a0.k_2) p1, ((Integer) p2).intValue());
        }
    }
}
