/*
 * Zero-argument action holding a String, a Function0 and a MutableState. invoke() passes all
 * three, in that order, to the text-action handler for $kind 0 or to the text-button handler for
 * any other kind.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

public final class StringThunk implements Function0 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final String text;
    public final Function0 inner;
    public final MutableState state;

    /**
     * $kind is the last constructor parameter.
     */
    public StringThunk(String str, Function0 voidCallback, MutableState mutableState, int i) {
        this.$kind = i;
        this.text = str;
        this.inner = voidCallback;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return OverlaysKt.textAction$lambda$44$lambda$43$lambda$42(this.text, this.inner, this.state);
            default:
                return OverlaysKt.textButton$lambda$48$lambda$47$lambda$46(this.text, this.inner, this.state);
        }
    }
}
