/*
 * Holds one Adjustments value and, when invoked, passes it either with a Project to
 * adjustmentsProject (caseIndex 0) or with an AreaEdits to applyAdjustmentsToAreas (any other
 * index), returning that call's result.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Project;

public final class AdjustmentsAction implements kotlin.jvm.functions.Function1 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final com.solnora.ralmera.model.Adjustments adjustments;

    @Override
    public final Object invoke(Object p1) {
        // Every index but 0, including negatives, takes the area branch, so the argument must then
        // be an AreaEdits or the cast throws ClassCastException.
        switch (this.caseIndex) {
            case 0:
                return com.solnora.ralmera.editor.PhotoEditorKt.adjustmentsProject(adjustments, (Project) p1);
            default:
                return com.solnora.ralmera.editor.PhotoEditorKt.applyAdjustmentsToAreas(adjustments, (com.solnora.ralmera.model.AreaEdits) p1);
        }
    }
    public AdjustmentsAction(com.solnora.ralmera.model.Adjustments adjustments, int caseIndex) {
        this.caseIndex = caseIndex;
        this.adjustments = adjustments;
    }
}
