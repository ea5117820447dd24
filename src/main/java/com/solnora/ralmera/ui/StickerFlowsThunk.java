package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function0;

public final class StickerFlowsThunk implements Function0 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final StickerFlows flows;

    /**
     * Holds one StickerFlows. $kind 0 calls resetImport, 1 calls notifyChanged, and any other
     * value calls clearManage.
     */
    public StickerFlowsThunk(StickerFlows stickerFlows, int i) {
        this.$kind = i;
        this.flows = stickerFlows;
    }

    @Override
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return StickerFlows.resetImport(this.flows);
            case 1:
                return StickerFlows.notifyChanged(this.flows);
            default:
                return StickerFlows.clearManage(this.flows);
        }
    }
}
