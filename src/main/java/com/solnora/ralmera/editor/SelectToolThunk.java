/*
 * Binds a SelectState so that a no-argument invoke calls one of ten SelectToolKt functions on it,
 * chosen by kind. The stored state is the only input.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

public final class SelectToolThunk implements a_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final SelectState state;

    /**
     * The int selects the branch: values 0 to 8 each name one call, and everything else, including
     * 9, reaches stopEditing.
     */
    public SelectToolThunk(SelectState selectState, int i) {
        this.kind = i;
        this.state = selectState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        SelectState selectState = this.state;
        // Because default catches every unlisted value, a wrong kind runs stopEditing instead of
        // throwing.
        switch (i) {
            case 0:
                return SelectToolKt.setBrushAdd(selectState);
            case 1:
                return SelectToolKt.setPlusMode(selectState);
            case 2:
                return SelectToolKt.setMinusMode(selectState);
            case 3:
                return SelectToolKt.setBrushErase(selectState);
            case 4:
                return SelectToolKt.startEditing(selectState);
            case 5:
                return SelectToolKt.toggleShow(selectState);
            case 6:
                return SelectToolKt.toggleMore(selectState);
            case 7:
                return SelectToolKt.setLinearGrad(selectState);
            case 8:
                return SelectToolKt.setRadialGrad(selectState);
            default:
                return SelectToolKt.stopEditing(selectState);
        }
    }
}
