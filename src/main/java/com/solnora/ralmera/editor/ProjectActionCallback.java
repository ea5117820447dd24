/*
 * Forwards the Project argument together with a captured a0.b0_2 to a VideoEditorKt helper chosen
 * by kind: 0 goes to clearClipSelection, 1 to updateProject, 2 to applyProjectUpdate and any other
 * value to applyTrimUpdate. The Project cast runs first, for every kind.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Project;

public final class ProjectActionCallback implements P3.c_2 {
    public final int kind;
    public final a0.b0_2 state;

    public ProjectActionCallback(int kind, a0.b0_2 projectState) {
        this.kind = kind;
        this.state = projectState;
    }

    @Override
    public final Object invoke(Object obj) {
        Project it = (Project) obj;
        switch (this.kind) {
            case 0:
                return VideoEditorKt.clearClipSelection(this.state, it);
            case 1:
                return VideoEditorKt.updateProject(this.state, it);
            case 2:
                return VideoEditorKt.applyProjectUpdate(this.state, it);
            default:
                return VideoEditorKt.applyTrimUpdate(this.state, it);
        }
    }
}
