/*
 * Captures ProEdits, a Function0, a Function1 and an int, and forwards them with the composer and
 * changed flags to a straighten or curves panel chosen by kind.
 */
package com.solnora.ralmera.editor;

import androidx.compose.runtime.Composer;

import com.solnora.ralmera.model.ProEdits;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ProEditsCallAction implements Function2 {
    public final ProEdits edits;
    public final Function0 supplier;
    public final Function1 transform;
    public final int index;
    public final int kind;

    public ProEditsCallAction(ProEdits edits, Function0 supplier, Function1 transform, int index, int kind) {
        this.edits = edits;
        this.supplier = supplier;
        this.transform = transform;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // Kind 0 picks StraightenPanel3 and every other value picks curvesPanel, so the kind
        // supplied by the caller is not range checked.
        switch (kind) {
            case 0:
                return ProPanelsKt.StraightenPanel3(edits, supplier, transform, index, (Composer) a, ((Integer) b).intValue());
            default:
                return ProPanelsKt.curvesPanel(edits, supplier, transform, index, (Composer) a, ((Integer) b).intValue());
        }
    }
}
