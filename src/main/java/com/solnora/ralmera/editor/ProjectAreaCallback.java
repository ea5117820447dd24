/*
 * Holds one Project and combines it with the call argument through a helper picked by kind. Kinds
 * 0 to 3 expect a second Project and pass the captured one first. Any other kind expects an Area
 * and passes it before the captured Project.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.Project;

public final class ProjectAreaCallback implements P3.c_2 {
    public final int kind;
    public final Project project;

    public ProjectAreaCallback(Project project, int kind) {
        this.kind = kind;
        this.project = project;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Project project = this.project;
        switch (kind) {
            // Kinds 0 and 1 both call a method named keepFirst, but on different classes, so they
            // are separate routes and cannot be merged by name.
            case 0:
                Project next = (Project) obj;
                return PhotoEditorKt$PhotoEditor$9$4$1$30$1$1.keepFirst(project, next);
            case 1:
                Project old = (Project) obj;
                return PhotoEditorKt$PhotoEditor$9$4$1$35$1$1.keepFirst(project, old);
            case 2:
                Project loaded = (Project) obj;
                return PhotoEditorKt$PhotoEditor$9$4$1$36$1$1.pickFirstProject(project, loaded);
            case 3:
                Project updated = (Project) obj;
                return PhotoEditorKt$PhotoEditor$onCloneStroke$1.copyAiSteps(project, updated);
            default:
                Area pos = (Area) obj;
                return PhotoEditorKt.projectArea(pos, project);
        }
    }
}
