/*
 * Binds a SelectState into a one-argument callback. The argument is a Boolean toggle for kind 0, a
 * z0.d_2 scope for kind 1 and a Float softness for any other kind.
 */
package com.solnora.ralmera.editor;

import kotlin.jvm.functions.Function1;

public final class SelectStateAction implements Function1 {
    public final SelectState state;
    public final int kind;

    public SelectStateAction(SelectState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return PhotoEditorKt.selectStateToggle(state, (Boolean) value);
            case 1:
                return SelectToolKt.drawSelection(state, (z0.d_2) value);
            default:
                // Unboxing the Float throws on a null argument.
                return SelectToolKt.setSoftness(state, ((Float) value).floatValue());
        }
    }
}
