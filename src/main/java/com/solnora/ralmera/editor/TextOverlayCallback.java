/*
 * Passes two captured a0.d0_2 values, in constructor order, plus the call argument to a
 * CollageEditorKt helper. Kind 0 treats the argument as a String for selectTool, and any other
 * kind treats it as an Overlay for selectOverlayForEdit.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Overlay;

public final class TextOverlayCallback implements P3.c_2 {
    public final int kind;
    public final a0.d0_2 first;
    public final a0.d0_2 second;

    public TextOverlayCallback(a0.d0_2 mutableState, a0.d0_2 mutableState2, int kind) {
        this.kind = kind;
        this.first = mutableState;
        this.second = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String value = (String) obj;
                return CollageEditorKt.selectTool(this.first, this.second, value);
            default:
                Overlay o = (Overlay) obj;
                return CollageEditorKt.selectOverlayForEdit(this.first, this.second, o);
        }
    }
}
