/*
 * Defers one of two pro-edit composables that take the same five values: the ProEdits, a
 * Function0, a Function1 and two a0.d0_2 values. Both composables receive them in one order:
 * edits, transform, supplier, action, onClick.
 */
package com.solnora.ralmera.editor;

import androidx.compose.runtime.Composer;

import com.solnora.ralmera.model.ProEdits;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Composable lambdas taking the Composer and its changed flags.
// `kind` selects which composable call the body makes.
public final class ProEditsBinaryAction implements Function2 {
    public final ProEdits edits;
    public final Function0 transform;
    public final Function1 supplier;
    public final a0.d0_2 action;
    public final a0.d0_2 onClick;
    public final int kind;

    /**
     * Putting the Function0 before the Function1 selects kind 1, the proEditsPanel branch.
     */
    public ProEditsBinaryAction(ProEdits edits, Function0 transform, Function1 supplier, a0.d0_2 action, a0.d0_2 onClick) {
        this.edits = edits;
        this.transform = transform;
        this.supplier = supplier;
        this.action = action;
        this.onClick = onClick;
        kind = 1;
    }

    /**
     * The swapped order, Function1 before Function0, selects kind 0, the proEditsSection branch.
     * The fields are filled the same way either way.
     */
    public ProEditsBinaryAction(ProEdits edits, Function1 supplier, Function0 transform, a0.d0_2 action, a0.d0_2 onClick) {
        this.edits = edits;
        this.transform = transform;
        this.supplier = supplier;
        this.action = action;
        this.onClick = onClick;
        kind = 0;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        switch (kind) {
            case 0:
                return ProPanelsKt.proEditsSection(edits, transform, supplier, action, onClick, (Composer) a, ((Integer) b).intValue());
            default:
                return ProPanelsKt.proEditsPanel(edits, transform, supplier, action, onClick, (Composer) a, ((Integer) b).intValue());
        }
    }
}
