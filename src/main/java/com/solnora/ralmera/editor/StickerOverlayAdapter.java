/*
 * One-argument callback that receives an Overlay and passes it, after the captured StickerFlows,
 * StickerPicker and two MutableStates, to bindStickerOverlay in the photo editor for caseIndex 0
 * or to pickStickerOverlay in the video editor for any other index.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Overlay;
import com.solnora.ralmera.ui.StickerFlows;
import com.solnora.ralmera.ui.StickerPicker;

public final class StickerOverlayAdapter implements kotlin.jvm.functions.Function1 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final StickerFlows flows;
    public final StickerPicker picker;
    public final androidx.compose.runtime.MutableState firstState;
    public final androidx.compose.runtime.MutableState secondState;

    @Override
    public final Object invoke(Object p1) {
        switch (this.caseIndex) {
            case 0:
                // Both branches take the same five values in the same order, and only the target
                // editor differs; a non-Overlay argument throws ClassCastException.
                return com.solnora.ralmera.editor.PhotoEditorKt.bindStickerOverlay(flows, picker, firstState, secondState, (Overlay) p1);
            default:
                return com.solnora.ralmera.editor.VideoEditorKt.pickStickerOverlay(flows, picker, firstState, secondState, (Overlay) p1);
        }
    }
    public StickerOverlayAdapter(StickerFlows flows, StickerPicker picker, androidx.compose.runtime.MutableState firstState, androidx.compose.runtime.MutableState secondState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.flows = flows;
        this.picker = picker;
        this.firstState = firstState;
        this.secondState = secondState;
    }
}
