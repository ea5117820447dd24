/*
 * Defers a ProPanelsKt call that takes the stored Function1 and ProEdits. Kind 0 runs CurvesEdit,
 * any other kind runs colorPanelAction, and the result is returned as is.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.ProEdits;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProEditsSupplier implements Function0 {
    public final ProEdits edits;
    public final Function1 transform;
    public final int kind;

    public ProEditsSupplier(Function1 transform, ProEdits edits, int kind) {
        this.edits = edits;
        this.transform = transform;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ProPanelsKt.CurvesEdit(transform, edits);
            default:
                return ProPanelsKt.colorPanelAction(transform, edits);
        }
    }
}
