/*
 * Pairs a Project with its Draft and defers one of three composables that take both, so the pair
 * can be handed on as a two-argument function.
 */
package com.solnora.ralmera.editor;

import androidx.compose.runtime.Composer;

import com.solnora.ralmera.model.Project;

import kotlin.jvm.functions.Function2;

// Composable lambdas taking the Composer and its changed flags.
// `kind` selects which composable call the body makes.
public final class EditorBinaryAction implements Function2 {
    public final Project project;
    public final Draft draft;
    public final int kind;

    public EditorBinaryAction(Project project, Draft draft, int kind) {
        this.project = project;
        this.draft = draft;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // Kind 0 builds the color panel, 1 the border sliders, and every other value the video
        // project toolbar. The second argument must be a boxed Integer, or unboxing fails.
        switch (kind) {
            case 0:
                return CollageEditorKt.colorPanel(project, draft, (Composer) a, ((Integer) b).intValue());
            case 1:
                return CollageEditorKt.borderSliders(project, draft, (Composer) a, ((Integer) b).intValue());
            default:
                return VideoEditorKt.projectToolbar(project, draft, (Composer) a, ((Integer) b).intValue());
        }
    }
}
