/*
 * One-argument callback that bundles a StickerPicker and two MutableStates and routes its argument
 * to one of five sticker handlers: two in the photo editor (cases 0 and 1) and three in the video
 * editor (2, 3 and the default). Every branch passes picker, firstState, secondState, then the
 * argument.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Overlay;
import com.solnora.ralmera.ui.StickerPicker;

public final class OverlayHandlerAdapter implements kotlin.jvm.functions.Function1 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final StickerPicker picker;
    public final androidx.compose.runtime.MutableState firstState;
    public final androidx.compose.runtime.MutableState secondState;

    @Override
    public final Object invoke(Object p1) {
        switch (this.caseIndex) {
            case 0:
                return com.solnora.ralmera.editor.PhotoEditorKt.stickerOverlayLayer(picker, firstState, secondState, (Overlay) p1);
            case 1:
                return com.solnora.ralmera.editor.PhotoEditorKt.stickerOverlayPreview(picker, firstState, secondState, (Overlay) p1);
            case 2:
                return com.solnora.ralmera.editor.VideoEditorKt.onStickerCommit(picker, firstState, secondState, (Overlay) p1);
            case 3:
                // Only case 3 expects a String rather than an Overlay, so the value passed in must
                // match the branch chosen.
                return com.solnora.ralmera.editor.VideoEditorKt.stickerSelected(picker, firstState, secondState, (String) p1);
            default:
                // Any index above 3, or below 0, reaches onStickerOverlay.
                return com.solnora.ralmera.editor.VideoEditorKt.onStickerOverlay(picker, firstState, secondState, (Overlay) p1);
        }
    }
    public OverlayHandlerAdapter(StickerPicker picker, androidx.compose.runtime.MutableState firstState, androidx.compose.runtime.MutableState secondState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.picker = picker;
        this.firstState = firstState;
        this.secondState = secondState;
    }
}
