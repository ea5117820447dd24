/*
 * Takes a Boolean at call time and forwards it, with a stored bitmap, StickerFlows and Pickers, to
 * PhotoEditorKt.stickerFlowBitmap for kind 0 or to VideoEditorKt.stickerPicker for any other kind.
 */
package com.solnora.ralmera.editor;

import android.graphics.Bitmap;

import P3.c_2;

import com.solnora.ralmera.Pickers;
import com.solnora.ralmera.ui.StickerFlows;

public final class BooleanEditorFunction implements c_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final Bitmap bitmap;
    public final StickerFlows flows;
    public final Pickers pickers;

    /**
     * The int comes last but sets kind; the other three arguments go into the fields of matching
     * type.
     */
    public BooleanEditorFunction(Bitmap bitmap, StickerFlows stickerFlows, Pickers pickers, int i) {
        this.kind = i;
        this.bitmap = bitmap;
        this.flows = stickerFlows;
        this.pickers = pickers;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // The Boolean is unboxed before the switch, so a null argument throws NullPointerException
        // for every kind.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                StickerFlows flowsPassed = this.flows;
                Pickers pickersPassed = this.pickers;
                return PhotoEditorKt.stickerFlowBitmap(this.bitmap, flowsPassed, pickersPassed, booleanValue);
            default:
                StickerFlows flowsPassed2 = this.flows;
                Pickers pickersPassed2 = this.pickers;
                return VideoEditorKt.stickerPicker(this.bitmap, flowsPassed2, pickersPassed2, booleanValue);
        }
    }
}
