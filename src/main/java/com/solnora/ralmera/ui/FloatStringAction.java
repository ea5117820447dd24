/*
 * One-argument function that takes a String and forwards it, with a stored Function1 and a float
 * fixed at construction, to one of two overlay-properties handlers in OverlaysKt chosen by $kind.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function1;

public final class FloatStringAction implements Function1 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final Function1 inner;
    public final float scale;

    /**
     * The parameter order differs from the field order: the float comes first and $kind second.
     */
    public FloatStringAction(float f, int i, Function1 retrieverAction) {
        this.$kind = i;
        this.inner = retrieverAction;
        this.scale = f;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.$kind) {
            case 0:
                return OverlaysKt.overlayProperties$lambda$9$lambda$8$lambda$7$lambda$4$lambda$0(this.inner, this.scale, (String) obj);
            default:
                return OverlaysKt.overlayProperties$lambda$9$lambda$8$lambda$7$lambda$5$lambda$3(this.inner, this.scale, (String) obj);
        }
    }
}
