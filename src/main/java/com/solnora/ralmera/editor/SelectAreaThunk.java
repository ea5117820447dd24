/*
 * Binds a SelectController and an Area so that a no-argument invoke calls
 * SelectToolKt.clearAreaParts for kind 0 or toggleInvert for any other kind, passing the
 * controller first in both cases.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import com.solnora.ralmera.model.Area;

public final class SelectAreaThunk implements a_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final SelectController controller;
    public final Area area;

    /**
     * The int comes last and selects the kind; the controller and area are stored as given.
     */
    public SelectAreaThunk(SelectController selectController, Area area, int i) {
        this.kind = i;
        this.controller = selectController;
        this.area = area;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SelectToolKt.clearAreaParts(this.controller, this.area);
            default:
                Area selectedAreaPassed = this.area;
                return SelectToolKt.toggleInvert(this.controller, selectedAreaPassed);
        }
    }
}
