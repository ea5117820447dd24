/*
 * Two-argument function taking a Composer and a boxed Integer. It unboxes the Integer and forwards
 * it with the Composer, after the stored Overlay, Function1, VideoTiming and int, to the timing
 * track for $kind 0 or to the timing row for any other kind.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;

import com.solnora.ralmera.model.Overlay;

public final class OverlayTimingPairAction implements Function2 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final Overlay overlay;
    public final VideoTiming timing;
    public final int width;
    public final Function1 inner;

    /**
     * The last parameter is $kind and the one before it is stored as width; swapping them would
     * select the wrong branch and pass the wrong width.
     */
    public OverlayTimingPairAction(Overlay overlay, Function1 retrieverAction, VideoTiming videoTiming, int i, int i2) {
        this.$kind = i2;
        this.overlay = overlay;
        this.inner = retrieverAction;
        this.timing = videoTiming;
        this.width = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                return OverlaysKt.overlayTimingTrack$lambda$32(this.overlay, this.inner, this.timing, this.width, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return OverlaysKt.overlayTimingRow$lambda$34$lambda$33(this.overlay, this.inner, this.timing, this.width, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
