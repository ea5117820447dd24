/*
 * Binds a StickerPicker and a d0_2 so that a no-argument invoke forwards both to
 * PhotoEditorKt.stickerPicker for kind 0, or to VideoEditorKt.onStickerPicked otherwise.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import a0.d0_2;

import com.solnora.ralmera.ui.StickerPicker;

public final class StickerPanelThunk implements a_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final StickerPicker picker;
    public final d0_2 options;

    /**
     * The kind comes last; the picker and the state keep their argument order.
     */
    public StickerPanelThunk(StickerPicker stickerPicker, d0_2 mutableState, int i) {
        this.kind = i;
        this.picker = stickerPicker;
        this.options = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PhotoEditorKt.stickerPicker(this.picker, this.options);
            default:
                return VideoEditorKt.onStickerPicked(this.picker, this.options);
        }
    }
}
