/*
 * Adapts a two-argument invoke to one of two EraserKt helpers, forwarding the captured P3.a_2
 * together with the a0.k_2 and int arguments. Kind 0 goes to undoChip and any other kind to
 * eraserPanelActionButton.
 */
package com.solnora.ralmera.editor;

public final class IndexedStateFunction implements P3.e_2 {
    public final int kind;
    public final P3.a_2 function;

    public IndexedStateFunction(P3.a_2 voidCallback, int kind) {
        this.kind = kind;
        this.function = voidCallback;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        a0.k_2 composer = (a0.k_2) composerArg;
        // Unboxed before the switch, so the second argument must be a non-null Integer for every
        // kind.
        int changed = ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                return EraserKt.undoChip(this.function, composer, changed);
            default:
                return EraserKt.eraserPanelActionButton(this.function, composer, changed);
        }
    }
}
