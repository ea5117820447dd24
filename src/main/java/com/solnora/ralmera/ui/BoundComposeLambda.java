/*
 * Adapts one captured object into a two-argument function taking a Composer and a boxed Integer.
 * invoke() unboxes the Integer and forwards it with the Composer and the captured value, cast
 * according to $kind, to one of six functions. The caller must pair each $kind with a captured
 * object of the matching type, or the cast in invoke() throws ClassCastException.
 */
package com.solnora.ralmera.ui;

import graphics.IconImage;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.MutableState;

import state.LibraryState;

import com.solnora.ralmera.model.Overlay;

public final class BoundComposeLambda implements Function2 {
    // Selects which call invoke() makes and how the captured value is cast.
    public final int $kind;
    public final Object captured;

    public BoundComposeLambda(int i, Object obj) {
        this.$kind = i;
        this.captured = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kinds above 4 and negative kinds all reach the default branch, which expects a
        // LibraryState; a null second argument throws NullPointerException when unboxed.
        switch (this.$kind) {
            case 0:
                return ComponentsKt.panelSurfaceBody$lambda$35((Function2) this.captured, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return MainKt.mainSectionBody((Function0) this.captured, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return OverlaysKt.overlayPropertiesPanel((Overlay) this.captured, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                return OverlaysKt.overlayIconSlot((IconImage) this.captured, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return StickerFlowsKt.deleteConfirmDialog((MutableState) this.captured, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return StickerFlowsKt.deleteConfirmTitle((LibraryState) this.captured, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
