/*
 * Binds a SelectController so that a no-argument invoke calls SelectToolKt.newAreaAction when kind
 * is 0, or deleteArea for every other kind value.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

public final class SelectControllerThunk implements a_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final SelectController controller;

    public SelectControllerThunk(SelectController selectController, int i) {
        this.kind = i;
        this.controller = selectController;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        SelectController selectController = this.controller;
        // Because every kind but 0 reaches deleteArea, an unexpected kind calls it rather than
        // failing.
        switch (i) {
            case 0:
                return SelectToolKt.newAreaAction(selectController);
            default:
                return SelectToolKt.deleteArea(selectController);
        }
    }
}
