/*
 * Two-argument function holding a Function0, a LibraryState, a MutableState and a SelectionState.
 * Given a Composer and a boxed Integer, it forwards all four fields plus the unboxed Integer to
 * the delete button bar for $kind 0, or to the selection actions otherwise. Both targets receive
 * the fields in the same order, so only $kind tells the two calls apart.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.MutableState;

import runtime.SelectionState;

import state.LibraryState;

public final class StickerFlowsPairAction implements Function2 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final Function0 inner;
    public final LibraryState library;
    public final MutableState state;
    public final SelectionState binding;

    /**
     * Callback first selects kind 0. Parameter order alone distinguishes the two constructors, so
     * reordering arguments at a call site changes which target runs.
     */
    public StickerFlowsPairAction(Function0 voidCallback, LibraryState libraryState, MutableState mutableState, SelectionState selectionState) {
        this.$kind = 0;
        this.inner = voidCallback;
        this.library = libraryState;
        this.state = mutableState;
        this.binding = selectionState;
    }

    public StickerFlowsPairAction(LibraryState libraryState, Function0 voidCallback, SelectionState selectionState, MutableState mutableState) {
        this.$kind = 1;
        this.library = libraryState;
        this.inner = voidCallback;
        this.binding = selectionState;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                return StickerFlowsKt.StickerFlowsScope_impl$deleteButtonBar$1$1(this.inner, this.library, this.state, this.binding, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return StickerFlowsKt.StickerFlowsScope_impl$selectionActions$1$1(this.inner, this.library, this.state, this.binding, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
