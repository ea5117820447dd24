/*
 * Two-argument function bound to one StickerSource: it unboxes the Integer and passes the source
 * and Composer to the content-slot function for $kind 0, or to the manage-screen content for any
 * other kind.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;

import content.StickerSource;

public final class StickerFlowsLambda implements Function2 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final StickerSource source;

    /**
     * The constructor takes the source first and $kind second.
     */
    public StickerFlowsLambda(StickerSource stickerSource, int i) {
        this.$kind = i;
        this.source = stickerSource;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                return StickerFlowsKt.invokeContentSlot(this.source, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return StickerFlowsKt.manageScreenContent(this.source, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
