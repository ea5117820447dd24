/*
 * Zero-argument function whose $kind, fixed at construction, picks one of five parameterless calls
 * in ComponentsKt or OverlaysKt and returns that call's result.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function0;

public final class ComposableFactoryThunk implements Function0 {
    // Selects which call invoke() makes.
    public final int $kind;

    public ComposableFactoryThunk(int i) {
        this.$kind = i;
    }

    @Override
    public final Object invoke() {
        // Any $kind other than 0 to 3, including negatives, runs the default branch.
        switch (this.$kind) {
            case 0:
                return ComponentsKt.labeledSliderEmptyLambda();
            case 1:
                return OverlaysKt.defaultOverlayAction();
            case 2:
                return OverlaysKt.defaultCloseAction();
            case 3:
                return OverlaysKt.defaultFlipAction();
            default:
                return OverlaysKt.defaultDismissAction();
        }
    }
}
