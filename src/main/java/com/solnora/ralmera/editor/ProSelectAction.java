/*
 * Defers a composable keyed by a position. Kind 0 renders ClonePanel2 for a CloneState, and any
 * other kind calls selectLayerRecompose for a SelectController.
 */
package com.solnora.ralmera.editor;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ProSelectAction implements Function2 {
    public final Object target;
    public final int position;
    public final int kind;

    public ProSelectAction(int position, int kind, Object target) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // target is cast differently in each branch, so it must match the kind given to the
        // constructor.
        switch (kind) {
            case 0:
                return ProPanelsKt.ClonePanel2((CloneState) target, position, (Composer) a, ((Integer) b).intValue());
            default:
                return SelectToolKt.selectLayerRecompose((SelectController) target, position, (Composer) a, ((Integer) b).intValue());
        }
    }
}
