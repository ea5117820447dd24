/*
 * Passes a stored boolean plus the call-time argument to SelectToolKt.copyWithSnap as an Area when
 * kind is 0, or to VideoEditorKt.applyPendingShare as a Project otherwise.
 */
package com.solnora.ralmera.editor;

import P3.c_2;

import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.Project;

public final class FlagAreaFunction implements c_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final boolean flag;

    /**
     * The first int is the kind and the boolean comes second.
     */
    public FlagAreaFunction(int i, boolean z) {
        this.kind = i;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        boolean zFlag = this.flag;
        switch (i) {
            case 0:
                return SelectToolKt.copyWithSnap(zFlag, (Area) obj);
            default:
                return VideoEditorKt.applyPendingShare(zFlag, (Project) obj);
        }
    }
}
