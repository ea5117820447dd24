/*
 * Zero-argument callback that hands one MutableIntState to resetLayoutIndex, onEditorAction or
 * proEditsCallback for caseIndex 0, 1 or any other value.
 */
package com.solnora.ralmera.editor;

public final class EditorThunk implements kotlin.jvm.functions.Function0 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final androidx.compose.runtime.MutableIntState state;

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return com.solnora.ralmera.editor.CollageEditorKt.resetLayoutIndex(state);
            case 1:
                return com.solnora.ralmera.editor.PhotoEditorKt.onEditorAction(state);
            default:
                return com.solnora.ralmera.editor.PhotoEditorKt.proEditsCallback(state);
        }
    }
    /**
     * caseIndex is the first parameter here, unlike the sibling callbacks that take it last.
     */
    public EditorThunk(int caseIndex, androidx.compose.runtime.MutableIntState state) {
        this.caseIndex = caseIndex;
        this.state = state;
    }
}
