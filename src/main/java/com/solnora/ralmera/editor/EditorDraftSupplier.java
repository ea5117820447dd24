/*
 * Defers an editor operation that takes a single Draft, such as undo, redo, a reset, or an overlay
 * or panel call, as a zero-argument function. Its result is whatever the chosen call returns.
 */
package com.solnora.ralmera.editor;

import kotlin.jvm.functions.Function0;

public final class EditorDraftSupplier implements Function0 {
    public final Draft draft;
    public final int kind;

    public EditorDraftSupplier(Draft draft, int kind) {
        this.draft = draft;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 7 each map to one call. Kind 8 and any other value fall to draftPanel, so no
        // kind is rejected here.
        switch (kind) {
            case 0:
                return CollageEditorKt.undo(draft);
            case 1:
                return CollageEditorKt.redo(draft);
            case 2:
                return PhotoEditorKt.resetDraft2(draft);
            case 3:
                return PhotoEditorKt.resetDraft(draft);
            case 4:
                return PhotoEditorKt.draftOverlay(draft);
            case 5:
                return PhotoEditorKt.draftOverlayB(draft);
            case 6:
                return PhotoEditorKt.draftOverlayWithTool(draft);
            case 7:
                return VideoEditorKt.clearDraftState(draft);
            default:
                return VideoEditorKt.draftPanel(draft);
        }
    }
}
