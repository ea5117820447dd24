/*
 * Binds a StickerFlows object to a no-argument action and calls a helper on it by kind: 0 goes to
 * CollageEditorKt.notifyStickersChanged, 1 to PhotoEditorKt.openStickerFlow and anything else to
 * VideoEditorKt.openStickerFlow.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.ui.StickerFlows;

public final class StickerFlowAction implements P3.a_2 {
    public final int kind;
    public final StickerFlows flows;

    public StickerFlowAction(StickerFlows stickerFlows, int kind) {
        this.kind = kind;
        this.flows = stickerFlows;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CollageEditorKt.notifyStickersChanged(this.flows);
            case 1:
                return PhotoEditorKt.openStickerFlow(this.flows);
            default:
                return VideoEditorKt.openStickerFlow(this.flows);
        }
    }
}
