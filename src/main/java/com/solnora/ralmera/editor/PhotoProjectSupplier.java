/*
 * Defers one of three calls that take a Function1 and a Project, so a project action can be passed
 * on as a zero-argument function.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Project;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PhotoProjectSupplier implements Function0 {
    public final Project project;
    public final Function1 transform;
    public final int kind;

    public PhotoProjectSupplier(Function1 transform, Project project, int kind) {
        this.transform = transform;
        this.project = project;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 goes to projectPanel, 1 to onCropChanged, and any other value to the video
        // editor's projectAction.
        switch (kind) {
            case 0:
                return PhotoEditorKt.projectPanel(transform, project);
            case 1:
                return PhotoEditorKt.onCropChanged(transform, project);
            default:
                return VideoEditorKt.projectAction(transform, project);
        }
    }
}
