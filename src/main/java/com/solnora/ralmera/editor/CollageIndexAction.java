/*
 * Binds a project and a state holder so that an int index supplied later runs one CollageEditorKt
 * function: kind 0 runs previewCropRect, and any other kind runs renderCellAsImage.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Project;

public final class CollageIndexAction implements P3.c_2 {
    public final int kind;
    public final Project project;
    public final o0.t_2 state;

    public CollageIndexAction(Project project, o0.t_2 state, int i) {
        this.kind = i;
        this.project = project;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument must be a non-null Integer, because unboxing null throws.
                return CollageEditorKt.previewCropRect(this.project, this.state, ((Integer) obj).intValue());
            default:
                return CollageEditorKt.renderCellAsImage(this.project, this.state, ((Integer) obj).intValue());
        }
    }
}
