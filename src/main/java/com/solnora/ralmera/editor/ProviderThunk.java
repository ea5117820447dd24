/*
 * Zero-argument callback pairing an int with one untyped argument: case 0 sets a collage layout
 * index in a MutableIntState, case 1 opens the history panel for a Draft, and any other index
 * builds a timeline strip item from a callback.
 */
package com.solnora.ralmera.editor;

public final class ProviderThunk implements kotlin.jvm.functions.Function0 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final int count;
    public final Object arg;

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return com.solnora.ralmera.editor.CollageEditorKt.setLayoutIndex(count, (androidx.compose.runtime.MutableIntState) arg);
            case 1:
                return com.solnora.ralmera.editor.ProPanelsKt.historyPanel((com.solnora.ralmera.editor.Draft) arg, count);
            default:
                return com.solnora.ralmera.editor.VideoEditorKt.timelineStripItem((kotlin.jvm.functions.Function1) arg, count);
        }
    }
    /**
     * General form for any case; arg must be the type the chosen branch casts it to, or the call
     * throws ClassCastException.
     */
    public ProviderThunk(int count, int caseIndex, Object arg) {
        this.caseIndex = caseIndex;
        this.arg = arg;
        this.count = count;
    }
    /**
     * Shortcut for case 0, taking the MutableIntState directly.
     */
    public ProviderThunk(int count, androidx.compose.runtime.MutableIntState arg) {
        this.caseIndex = 0;
        this.count = count;
        this.arg = arg;
    }
}
