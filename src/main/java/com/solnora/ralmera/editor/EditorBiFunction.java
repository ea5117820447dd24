/*
 * Forwards two-argument calls, plus one stored d0_2 value, to updateDrag, onDrag, addStrokePoint
 * or VideoEditorKt.seekPanel, chosen by kind.
 */
package com.solnora.ralmera.editor;

import P3.e_2;

import a0.d0_2;
import a0.k_2;

import w0.b_2;
import K0.y_2;

public final class EditorBiFunction implements e_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final d0_2 callback;

    public EditorBiFunction(int i, d0_2 mutableState) {
        this.kind = i;
        this.callback = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        switch (i) {
            // Kinds 0 to 2 cast the arguments to y_2 and b_2 and pass the stored value first,
            // followed by both arguments in order.
            case 0:
                y_2 optionsPassed = (y_2) obj;
                b_2 changePassed = (b_2) obj2;
                return CollageEditorKt$CollageEditor$3$3$1$1$2$1.updateDrag(this.callback, optionsPassed, changePassed);
            case 1:
                y_2 optionsPassed2 = (y_2) obj;
                b_2 changePassed2 = (b_2) obj2;
                return EraserKt$CircleLayer$1$3$1.onDrag(this.callback, optionsPassed2, changePassed2);
            case 2:
                y_2 optionsPassed3 = (y_2) obj;
                b_2 changePassed3 = (b_2) obj2;
                return PhotoEditorKt$BrushLayer$1$1$1.addStrokePoint(this.callback, optionsPassed3, changePassed3);
            // Any kind other than 0, 1 or 2 treats the arguments as a k_2 and an Integer, and a
            // null Integer throws on unboxing.
            default:
                k_2 stickers = (k_2) obj;
                int panelPassed = ((Integer) obj2).intValue();
                return VideoEditorKt.seekPanel(this.callback, stickers, panelPassed);
        }
    }
}
