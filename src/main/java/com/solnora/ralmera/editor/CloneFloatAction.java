/*
 * Slider-style callback that takes a Float and writes it into the held CloneState, through
 * setCloneSpacing when caseIndex is 0 or setCloneParam otherwise.
 */
package com.solnora.ralmera.editor;

public final class CloneFloatAction implements kotlin.jvm.functions.Function1 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final com.solnora.ralmera.editor.CloneState state;

    @Override
    public final Object invoke(Object p1) {
        switch (this.caseIndex) {
            case 0:
                return com.solnora.ralmera.editor.ProPanelsKt.setCloneSpacing(state, (Float) p1);
            default:
                // Every index other than 0 selects setCloneParam, so an unexpected index still
                // updates this value.
                return com.solnora.ralmera.editor.ProPanelsKt.setCloneParam(state, (Float) p1);
        }
    }
    public CloneFloatAction(com.solnora.ralmera.editor.CloneState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }
}
