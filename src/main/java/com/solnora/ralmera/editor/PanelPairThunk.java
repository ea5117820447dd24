/*
 * Stores two d0_2 values, and a no-argument invoke passes them in stored order to clearDrag when
 * kind is 0 or to ProPanelsKt.syncCurveStates for any other kind.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import a0.d0_2;

public final class PanelPairThunk implements a_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final d0_2 first;
    public final d0_2 second;

    /**
     * The int comes last and sets kind; the two states keep their argument order.
     */
    public PanelPairThunk(d0_2 mutableState, d0_2 mutableState2, int i) {
        this.kind = i;
        this.first = mutableState;
        this.second = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CollageEditorKt$CollageEditor$3$3$1$1$2$1.clearDrag(this.first, this.second);
            default:
                return ProPanelsKt.syncCurveStates(this.first, this.second);
        }
    }
}
