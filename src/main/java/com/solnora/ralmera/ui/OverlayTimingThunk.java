/*
 * Zero-argument action holding an Overlay, a Function1, a long and one timing object. The
 * constructor chosen fixes $kind, and with it whether timing is a MutableState or a VideoTiming.
 * invoke() casts timing back to that type and forwards all four values to the matching OverlaysKt
 * handler.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableState;

import com.solnora.ralmera.model.Overlay;

public final class OverlayTimingThunk implements Function0 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final Function1 inner;
    public final Overlay overlay;
    public final long time;
    // Holds a VideoTiming or a MutableState, depending on $kind.
    public final Object timing;

    /**
     * Selects kind 1, so timing holds a VideoTiming and invoke() calls the trackBar handler.
     */
    public OverlayTimingThunk(Function1 retrieverAction, Overlay overlay, VideoTiming videoTiming, long j) {
        this.$kind = 1;
        this.inner = retrieverAction;
        this.overlay = overlay;
        this.timing = videoTiming;
        this.time = j;
    }

    /**
     * Selects kind 0, pairing timing with a MutableState for the bar handler; the long-first
     * parameter order is what picks this constructor.
     */
    public OverlayTimingThunk(long j, Overlay overlay, MutableState mutableState, Function1 retrieverAction) {
        this.$kind = 0;
        this.time = j;
        this.overlay = overlay;
        this.timing = mutableState;
        this.inner = retrieverAction;
    }

    @Override
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return OverlaysKt.bar$lambda$29$lambda$28$lambda$27$lambda$26(this.time, this.overlay, (MutableState) this.timing, this.inner);
            default:
                return OverlaysKt.trackBar$lambda$35$lambda$31$lambda$30(this.inner, this.overlay, (VideoTiming) this.timing, this.time);
        }
    }
}
