/*
 * Adapts a three-argument invoke to one of two helpers. It casts the first argument to a scope
 * type, the second to a0.k_2 and unboxes the third to int. Kind 0 expects a captured EraserState
 * with a W.w2_2 scope, and any other kind expects an a0.c0_2 with an A.F0_2 scope.
 */
package com.solnora.ralmera.editor;

public final class StateIndexedAction implements P3.f_2 {
    public final int kind;
    public final Object value;

    public StateIndexedAction(int kind, Object obj) {
        this.kind = kind;
        this.value = obj;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                W.w2_2 segmentScope = (W.w2_2) scopeArg;
                a0.k_2 composer = (a0.k_2) composerArg;
                // The third argument is unboxed, so it must be a non-null Integer in both
                // branches.
                int changed = ((Integer) changedArg).intValue();
                return EraserKt.modeSegmentedButtons((EraserState) this.value, segmentScope, composer, changed);
            default:
                A.F0_2 rowScope = (A.F0_2) scopeArg;
                a0.k_2 rowComposer = (a0.k_2) composerArg;
                int rowChanged = ((Integer) changedArg).intValue();
                return VideoEditorKt.actionButton((a0.c0_2) this.value, rowScope, rowComposer, rowChanged);
        }
    }
}
