/*
 * Zero-argument action bound to one Overlay and one Function1, both fixed at construction. $kind
 * chooses which of eight OverlaysKt operations on that overlay, such as removing, duplicating or
 * reordering it, receives the pair, and invoke() returns that operation's result.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import com.solnora.ralmera.model.Overlay;

public final class OverlayThunk implements Function0 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final Function1 inner;
    public final Overlay overlay;

    /**
     * The constructor takes $kind last, after the Function1 and the Overlay.
     */
    public OverlayThunk(Function1 retrieverAction, Overlay overlay, int i) {
        this.$kind = i;
        this.inner = retrieverAction;
        this.overlay = overlay;
    }

    @Override
    public final Object invoke() {
        // Every kind outside 0 to 6, including negatives, calls sendOverlayBack rather than
        // failing.
        switch (this.$kind) {
            case 0:
                return OverlaysKt.removeOverlay(this.inner, this.overlay);
            case 1:
                return OverlaysKt.duplicateOverlay(this.inner, this.overlay);
            case 2:
                return OverlaysKt.moveOverlayToTop(this.inner, this.overlay);
            case 3:
                return OverlaysKt.toggleOverlayLock(this.inner, this.overlay);
            case 4:
                return OverlaysKt.flipOverlayHorizontal(this.inner, this.overlay);
            case 5:
                return OverlaysKt.clearOverlay(this.inner, this.overlay);
            case 6:
                return OverlaysKt.bringOverlayFront(this.inner, this.overlay);
            default:
                return OverlaysKt.sendOverlayBack(this.inner, this.overlay);
        }
    }
}
