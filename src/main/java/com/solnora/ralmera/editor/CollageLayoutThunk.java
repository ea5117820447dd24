/*
 * No-argument callback bound to one MutableState, Draft and CollageLayout; it runs
 * clearCellsFromDraft for caseIndex 0 and resetCellsAlpha for any other index, handing both the
 * same three captured objects in the order state, draft, layout.
 */
package com.solnora.ralmera.editor;

public final class CollageLayoutThunk implements kotlin.jvm.functions.Function0 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final androidx.compose.runtime.MutableState state;
    public final com.solnora.ralmera.editor.Draft draft;
    public final com.solnora.ralmera.model.CollageLayout layout;

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                // The fields hold references, so changes made through the state or draft after
                // construction are seen when the callback runs.
                return com.solnora.ralmera.editor.CollageEditorKt.clearCellsFromDraft(state, draft, layout);
            default:
                return com.solnora.ralmera.editor.CollageEditorKt.resetCellsAlpha(state, draft, layout);
        }
    }
    public CollageLayoutThunk(androidx.compose.runtime.MutableState state, com.solnora.ralmera.editor.Draft draft, com.solnora.ralmera.model.CollageLayout layout, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
        this.draft = draft;
        this.layout = layout;
    }
}
