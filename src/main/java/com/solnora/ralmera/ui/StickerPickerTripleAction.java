/*
 * Three-argument function bound to a StickerPicker: $kind 0 forwards a ButtonScope receiver to the
 * adjust-menu handler, and any other kind forwards a StickerPickerScope receiver to the
 * sticker-picker handler, each with the Composer and the unboxed Integer.
 */
package com.solnora.ralmera.ui;

import layout.ButtonScope;

import layout.StickerPickerScope;

import kotlin.jvm.functions.Function3;

import androidx.compose.runtime.Composer;

public final class StickerPickerTripleAction implements Function3 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final StickerPicker picker;

    public StickerPickerTripleAction(StickerPicker stickerPicker, int i) {
        this.$kind = i;
        this.picker = stickerPicker;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The receiver cast depends on the kind, so passing the other scope type throws
        // ClassCastException.
        switch (this.$kind) {
            case 0:
                return OverlaysKt.adjustMenu$lambda$8$lambda$7$lambda$6(this.picker, (ButtonScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return OverlaysKt.stickerPicker$lambda$7$lambda$6(this.picker, (StickerPickerScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
