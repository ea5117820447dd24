package com.solnora.ralmera.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StickerFlowsThunk implements Function0 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final StickerFlows flows;

    /**
     * Holds one StickerFlows. $kind 0 resets the import (source and replaced overlay), 1 calls
     * changed, and any other value clears manage.
     */
    public StickerFlowsThunk(StickerFlows stickerFlows, int i) {
        this.$kind = i;
        this.flows = stickerFlows;
    }

    @Override
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                this.flows.setImportSrc(null);
                this.flows.setReplacing(null);
                return Unit.INSTANCE;
            case 1:
                this.flows.changed();
                return Unit.INSTANCE;
            default:
                this.flows.setManage(null);
                return Unit.INSTANCE;
        }
    }
}
