/*
 * Stores an int index with an a0.d0_2, and on a no-argument call passes both to
 * ExportSheetsKt.setSizeValue for kind 0 or to ProPanelsKt.ColorSwatch for any other kind. The
 * index is fixed at construction, so each index needs its own instance.
 */
package com.solnora.ralmera.editor;

public final class IndexedPanelAction implements P3.a_2 {
    public final int kind;
    public final int index;
    public final a0.d0_2 state;

    public IndexedPanelAction(int index, a0.d0_2 mutableState, int kind) {
        this.kind = kind;
        this.index = index;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ExportSheetsKt.setSizeValue(this.index, this.state);
            default:
                return ProPanelsKt.ColorSwatch(this.index, this.state);
        }
    }
}
