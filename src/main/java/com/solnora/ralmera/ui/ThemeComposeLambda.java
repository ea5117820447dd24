/*
 * Two-argument function that wraps content with a stored $changed int: invoke() unboxes the
 * Integer and passes content, $changed, the Composer and that Integer to the panel surface for
 * $kind 0, or to the theme wrapper otherwise.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;

public final class ThemeComposeLambda implements Function2 {
    public final int $changed;
    // Selects which call invoke() makes.
    public final int $kind;
    public final Function2 content;

    /**
     * The first parameter is $changed and the second is $kind, the opposite of the order in which
     * the fields are assigned.
     */
    public ThemeComposeLambda(int i, int i2, Function2 composableFunction0) {
        this.$kind = i2;
        this.content = composableFunction0;
        this.$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Function2 content = this.content;
        int i = this.$changed;
        Composer composer = (Composer) obj;
        int iIntValue = ((Integer) obj2).intValue();
        switch (this.$kind) {
            case 0:
                return ComponentsKt.panelSurfaceWithContent(content, i, composer, iIntValue);
            default:
                return ThemeKt.ralmeraThemeWrapper(content, i, composer, iIntValue);
        }
    }
}
