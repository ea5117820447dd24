/*
 * Zero-argument callback holding a handler, a ProEdits and a MutableState, which it passes in that
 * order to updateStraighten for case 0 or updateColorSelection for case 1.
 */
package com.solnora.ralmera.editor;

public final class ProPanelThunk implements kotlin.jvm.functions.Function0 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final kotlin.jvm.functions.Function1 handler;
    public final androidx.compose.runtime.MutableState state;
    public final com.solnora.ralmera.model.ProEdits proEdits;

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return com.solnora.ralmera.editor.ProPanelsKt.updateStraighten(handler, proEdits, state);
            default:
                return com.solnora.ralmera.editor.ProPanelsKt.updateColorSelection(handler, proEdits, state);
        }
    }
    /**
     * Handler-first order selects case 0, straighten.
     */
    public ProPanelThunk(kotlin.jvm.functions.Function1 handler, com.solnora.ralmera.model.ProEdits proEdits, androidx.compose.runtime.MutableState state) {
        this.caseIndex = 0;
        this.handler = handler;
        this.proEdits = proEdits;
        this.state = state;
    }
    /**
     * Edits-first order selects case 1, colour selection; the two constructors differ only in
     * which of their first two parameters comes first.
     */
    public ProPanelThunk(com.solnora.ralmera.model.ProEdits proEdits, kotlin.jvm.functions.Function1 handler, androidx.compose.runtime.MutableState state) {
        this.caseIndex = 1;
        this.proEdits = proEdits;
        this.handler = handler;
        this.state = state;
    }
}
