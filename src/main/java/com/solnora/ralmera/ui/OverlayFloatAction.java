/*
 * Takes a boxed Float and forwards its unboxed value, together with the stored Function1 and
 * Overlay, to the alpha setter for $kind 0 or the volume setter for any other kind.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function1;

import com.solnora.ralmera.model.Overlay;

public final class OverlayFloatAction implements Function1 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final Function1 inner;
    public final Overlay overlay;

    public OverlayFloatAction(Function1 retrieverAction, Overlay overlay, int i) {
        this.$kind = i;
        this.inner = retrieverAction;
        this.overlay = overlay;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.$kind) {
            case 0:
                // Unboxing with floatValue() throws NullPointerException on a null argument.
                return OverlaysKt.setOverlayAlpha(this.inner, this.overlay, ((Float) obj).floatValue());
            default:
                return OverlaysKt.setOverlayVolume(this.inner, this.overlay, ((Float) obj).floatValue());
        }
    }
}
