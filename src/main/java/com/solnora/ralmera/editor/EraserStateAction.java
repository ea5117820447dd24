/*
 * Wraps one EraserState and, on the no-argument invoke, passes it to one of four handlers chosen
 * by kind: the circle mode selector, the brush mode selector, resetUndos, or
 * PhotoEditorKt.resetEraser for kind 3 and any other value.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

public final class EraserStateAction implements a_2 {
    public final int kind;
    public final EraserState state;
    public EraserStateAction(EraserState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return EraserKt.selectCircleMode$lambda$17(this.state);
            case 1:
                return EraserKt.selectBrushMode$lambda$16(this.state);
            case 2:
                return EraserKt.resetUndos(this.state);
            default:
                return PhotoEditorKt.resetEraser(this.state);
        }
    }
}
