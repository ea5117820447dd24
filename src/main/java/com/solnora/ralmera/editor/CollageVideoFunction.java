/*
 * Serves two unrelated one-argument callbacks that share fields. Kind 0 passes a b_2 argument and
 * the stored values to handleTap, and kind 1 passes a Boolean and the stored values to
 * VideoEditorKt.exportVideo. Each constructor fixes the kind. The fields source, project and
 * layout hold different types per kind, so invoke casts them back to match it.
 */
package com.solnora.ralmera.editor;

import P3.c_2;

import Z3.t_2;

import a0.b1_2;
import a0.d0_2;

import android.content.Context;

import com.solnora.ralmera.Pickers;
import com.solnora.ralmera.model.CollageLayout;
import com.solnora.ralmera.model.Project;

import java.util.List;

import w0.b_2;

public final class CollageVideoFunction implements c_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    /**
     * Holds a Context for kind 1 and a List for kind 0.
     */
    public final Object source;
    /**
     * Holds a Project for kind 1 and a b1_2 for kind 0.
     */
    public final Object project;
    public final Draft draft;
    public final Pickers pickers;
    public final d0_2 options;
    /**
     * Holds a t_2 for kind 1 and a CollageLayout for kind 0; invoke casts it to the type that
     * matches.
     */
    public final Object layout;

    /**
     * Fixes kind to 1, so invoke takes the export branch and needs a non-null Boolean argument.
     */
    public CollageVideoFunction(Context context, Project project, Draft draft, Pickers pickers, d0_2 mutableState, t_2 scope) {
        this.kind = 1;
        this.source = context;
        this.project = project;
        this.draft = draft;
        this.pickers = pickers;
        this.options = mutableState;
        this.layout = scope;
    }

    /**
     * Fixes kind to 0; invoke then casts its argument to b_2 and passes every stored field with it
     * to handleTap.
     */
    public CollageVideoFunction(List list, b1_2 state, Pickers pickers, Draft draft, CollageLayout collageLayout, d0_2 mutableState) {
        this.kind = 0;
        this.source = list;
        this.project = state;
        this.pickers = pickers;
        this.draft = draft;
        this.layout = collageLayout;
        this.options = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                b_2 change = (b_2) obj;
                Draft draftPassed = this.draft;
                CollageLayout layoutPassed = (CollageLayout) this.layout;
                return CollageEditorKt$CollageEditor$3$3$1$1$1$1.handleTap((List) this.source, (b1_2) this.project, this.pickers, draftPassed, layoutPassed, this.options, change);
            default:
                boolean usePro = ((Boolean) obj).booleanValue();
                Project projectPassed = (Project) this.project;
                Draft draftPassed2 = this.draft;
                d0_2 optionsPassed = this.options;
                t_2 resultPassed = (t_2) this.layout;
                return VideoEditorKt.exportVideo((Context) this.source, projectPassed, draftPassed2, this.pickers, optionsPassed, resultPassed, usePro);
        }
    }
}
