/*
 * Captures the inputs for one of three no-argument actions: PhotoEditorKt.eraserTimeline,
 * PhotoEditorKt.saveProject, or endDrag. The first constructor lets the caller choose kind 0 or 1,
 * and both kinds use the same field layout. The second constructor fixes kind 2 and reuses the
 * context and project fields for a CollageLayout and a d0_2.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import Z3.t_2;

import a0.d0_2;

import android.content.Context;

import com.solnora.ralmera.model.CollageLayout;
import com.solnora.ralmera.model.Project;

import java.util.List;

public final class PhotoCollageThunk implements a_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final Object source;
    public final d0_2 options;
    public final Draft draft;
    /**
     * Holds a Context for kinds 0 and 1 and a CollageLayout for kind 2.
     */
    public final Object context;
    /**
     * Holds a Project for kinds 0 and 1 and a d0_2 for kind 2.
     */
    public final Object project;
    public final d0_2 extra;

    /**
     * Kinds 0 and 1 take the same six inputs, and only kind decides which function receives them;
     * any other value would reach the endDrag branch and fail the List cast on the stored t_2.
     */
    public PhotoCollageThunk(t_2 scope, d0_2 mutableState, Draft draft, Context context, Project project, d0_2 mutableState2, int i) {
        this.kind = i;
        this.source = scope;
        this.options = mutableState;
        this.draft = draft;
        this.context = context;
        this.project = project;
        this.extra = mutableState2;
    }

    public PhotoCollageThunk(d0_2 mutableState, d0_2 mutableState2, List list, Draft draft, CollageLayout collageLayout, d0_2 mutableState3) {
        this.kind = 2;
        this.options = mutableState;
        this.extra = mutableState2;
        this.source = list;
        this.draft = draft;
        this.context = collageLayout;
        this.project = mutableState3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Project projectPassed = (Project) this.project;
                Draft draftPassed = this.draft;
                Context contextPassed = (Context) this.context;
                return PhotoEditorKt.eraserTimeline((t_2) this.source, this.options, draftPassed, contextPassed, projectPassed, this.extra);
            case 1:
                Project projectPassed2 = (Project) this.project;
                Draft draftPassed2 = this.draft;
                Context contextPassed2 = (Context) this.context;
                return PhotoEditorKt.saveProject((t_2) this.source, this.options, draftPassed2, contextPassed2, projectPassed2, this.extra);
            // Kind 2 passes its fields in the order the second constructor received them: options,
            // extra, list, draft, layout, then the last state.
            default:
                List list = (List) this.source;
                return CollageEditorKt$CollageEditor$3$3$1$1$2$1.endDrag(this.options, this.extra, list, this.draft, (CollageLayout) this.context, (d0_2) this.project);
        }
    }
}
