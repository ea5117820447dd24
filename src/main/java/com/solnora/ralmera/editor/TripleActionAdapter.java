/*
 * Holds three values plus a holder, and on a three-argument call hands them, together with the
 * cast scope, a0.k_2 and int, to one of two helpers. Each constructor fixes kind itself, 0 or 1,
 * so the default branch is reached only by kind 1. The slot types then match that constructor's
 * parameters.
 */
package com.solnora.ralmera.editor;

import java.util.List;

public final class TripleActionAdapter implements P3.f_2 {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final a0.d0_2 holder;

    /**
     * Kind 0 stores the EraserState in primary, the P3.e_2 in secondary, the P3.c_2 in tertiary
     * and the a0.d0_2 in holder, the order in which circleLayerBox receives them.
     */
    public TripleActionAdapter(EraserState eraserState, P3.e_2 canUndo, P3.c_2 canRedo, a0.d0_2 showStrokeSheet) {
        this.kind = 0;
        this.primary = eraserState;
        this.secondary = canUndo;
        this.tertiary = canRedo;
        this.holder = showStrokeSheet;
    }

    /**
     * Kind 1 fills the slots in a different order than its parameter list, putting uriHolder in
     * holder and showSaveDialog and lookName in secondary and tertiary. listColumnContent receives
     * holder before secondary and tertiary, which restores the parameter order.
     */
    public TripleActionAdapter(List menuItems, a0.d0_2 uriHolder, a0.d0_2 showSaveDialog, a0.d0_2 lookName) {
        this.kind = 1;
        this.primary = menuItems;
        this.holder = uriHolder;
        this.secondary = showSaveDialog;
        this.tertiary = lookName;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                A.z_2 boxScope = (A.z_2) scopeArg;
                a0.k_2 composer = (a0.k_2) composerArg;
                int changed = ((Integer) changedArg).intValue();
                // Casts follow the kind 0 constructor's slot assignments. Filling these slots any
                // other way would throw ClassCastException here.
                return EraserKt.circleLayerBox((EraserState) this.primary, (P3.e_2) this.secondary, (P3.c_2) this.tertiary, this.holder, boxScope, composer, changed);
            default:
                A.Z_2 columnScope = (A.Z_2) scopeArg;
                a0.k_2 columnComposer = (a0.k_2) composerArg;
                int columnChanged = ((Integer) changedArg).intValue();
                return ProPanelsKt.listColumnContent((List) this.primary, this.holder, (a0.d0_2) this.secondary, (a0.d0_2) this.tertiary, columnScope, columnComposer, columnChanged);
        }
    }
}
