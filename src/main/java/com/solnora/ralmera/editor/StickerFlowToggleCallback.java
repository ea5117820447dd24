/*
 * Passes a captured StickerFlows and the boolean call argument to setManage for kind 0,
 * setManageMode for kind 1 or stickerFlowResult for any other kind.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.ui.StickerFlows;

public final class StickerFlowToggleCallback implements P3.c_2 {
    public final int kind;
    public final StickerFlows flows;

    public StickerFlowToggleCallback(StickerFlows stickerFlows, int kind) {
        this.kind = kind;
        this.flows = stickerFlows;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // Unboxed before the switch, so a null or non-Boolean argument throws for every kind.
        boolean enabled = ((Boolean) obj).booleanValue();
        StickerFlows flows = this.flows;
        switch (kind) {
            case 0:
                return CollageEditorKt.setManage(flows, enabled);
            case 1:
                return PhotoEditorKt.setManageMode(flows, enabled);
            default:
                return VideoEditorKt.stickerFlowResult(flows, enabled);
        }
    }
}
