/*
 * Three-argument function bound to a MutableState. $kind decides which receiver type invoke()
 * casts its first argument to (MainCallbacks, OverlayCallbacks or StickerFlowsScope). It also
 * decides which of the main content, the overlay panel or the mode-tiles row receives the state,
 * that receiver, the Composer and the unboxed Integer.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function3;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.MutableState;

import layout.StickerFlowsScope;

import lazy.MainCallbacks;

import material.OverlayCallbacks;

public final class TripleArgDispatcher implements Function3 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final MutableState state;

    public TripleArgDispatcher(int i, MutableState mutableState) {
        this.$kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Kinds other than 0 and 1 all take the StickerFlowsScope branch.
        switch (this.$kind) {
            case 0:
                return MainKt.mainContent(this.state, (MainCallbacks) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return OverlaysKt.overlayPanel(this.state, (OverlayCallbacks) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return StickerFlowsKt.modeTilesRow(this.state, (StickerFlowsScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
