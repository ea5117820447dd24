/*
 * Holds an index, a count and one source object. A two-argument call forwards them either to
 * ExportSheetsKt.exportProjectInfo (kind 0, set by the Project constructor) or to
 * OverlaysKt.overlayItemPanel (kind 1, set by the a_2 constructor).
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import com.solnora.ralmera.model.Project;
import com.solnora.ralmera.ui.OverlaysKt;

public final class OverlayInvoker implements P3.e_2 {
    public final int kind;
    /**
     * Typed as Object because it holds a Project in kind 0 and an a_2 in kind 1, and invoke casts
     * it back according to kind.
     */
    public final Object source;
    public final int index;
    public final int count;

    public OverlayInvoker(int index, int count, Project source) {
        this.kind = 0;
        this.source = source;
        this.index = index;
        this.count = count;
    }

    public OverlayInvoker(int index, a_2 source, int count) {
        this.kind = 1;
        this.index = index;
        this.source = source;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ExportSheetsKt.exportProjectInfo((Project) this.source, this.index, this.count, (a0.k_2) obj, ((Integer) obj2).intValue());
            default:
                return OverlaysKt.overlayItemPanel(this.index, (a_2) this.source, this.count, (a0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
