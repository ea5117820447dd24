/*
 * One-argument action bound to an Overlay, a Function1 and a MutableState. The constructor used
 * sets $kind, and with it whether invoke() expects a String for the text-field handler or a boxed
 * Float for the properties handler.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableState;

import com.solnora.ralmera.model.Overlay;

public final class OverlayValueAction implements Function1 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final Function1 inner;
    public final Overlay overlay;
    public final MutableState state;

    /**
     * Function1 first means kind 1: the argument must be a Float, and a null argument fails when
     * unboxed.
     */
    public OverlayValueAction(Function1 retrieverAction, Overlay overlay, MutableState mutableState) {
        this.$kind = 1;
        this.inner = retrieverAction;
        this.overlay = overlay;
        this.state = mutableState;
    }

    /**
     * Overlay first means kind 0, and the argument is cast to String.
     */
    public OverlayValueAction(Overlay overlay, Function1 retrieverAction, MutableState mutableState) {
        this.$kind = 0;
        this.overlay = overlay;
        this.inner = retrieverAction;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.$kind) {
            case 0:
                return OverlaysKt.overlayTextField$lambda$23$lambda$20(this.overlay, this.inner, this.state, (String) obj);
            default:
                return OverlaysKt.overlayProperties$lambda$11$lambda$10(this.inner, this.overlay, this.state, ((Float) obj).floatValue());
        }
    }
}
