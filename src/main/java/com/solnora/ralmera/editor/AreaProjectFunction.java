/*
 * Applies a stored Area to the Project passed at call time through SelectController.withArea or
 * withoutArea, chosen by kind.
 */
package com.solnora.ralmera.editor;

import P3.c_2;

import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.Project;

public final class AreaProjectFunction implements c_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final Area area;

    public AreaProjectFunction(Area area, int kind) {
        this.kind = kind;
        this.area = area;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Area areaP = this.area;
        Project it = (Project) obj;
        // Only kind 0 calls withArea; every other kind value calls withoutArea.
        switch (i) {
            case 0:
                return SelectController.withArea(areaP, it);
            default:
                return SelectController.withoutArea(areaP, it);
        }
    }
}
