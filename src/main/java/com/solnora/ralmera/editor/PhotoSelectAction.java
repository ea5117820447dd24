/*
 * Adapts one photo edit bound to a SelectController into a one-argument callback. The argument is
 * the new edit value, and kind picks which edit call receives it.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Adjustments;
import com.solnora.ralmera.model.ProEdits;

import kotlin.jvm.functions.Function1;

public final class PhotoSelectAction implements Function1 {
    public final SelectController controller;
    public final int kind;

    public PhotoSelectAction(SelectController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        // Kinds 0, 1, 3 and the default expect ProEdits, kind 2 expects Adjustments and kind 4 a
        // Float. A value of another type fails at the cast.
        switch (kind) {
            case 0:
                return PhotoEditorKt.selectAreaEdits(controller, (ProEdits) value);
            case 1:
                return PhotoEditorKt.selectEditsPanel(controller, (ProEdits) value);
            case 2:
                return PhotoEditorKt.applyAdjustments(controller, (Adjustments) value);
            case 3:
                return PhotoEditorKt.selectEditsWithController(controller, (ProEdits) value);
            case 4:
                // The Float is unboxed here, so a null value throws NullPointerException.
                return PhotoEditorKt.scaleSelection(controller, ((Float) value).floatValue());
            default:
                return PhotoEditorKt.selectEdits(controller, (ProEdits) value);
        }
    }
}
