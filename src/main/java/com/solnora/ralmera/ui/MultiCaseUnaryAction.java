/*
 * Stateless one-argument function: $kind picks one of ten targets, and invoke() casts the argument
 * to the type that target expects (a Long, ProjectCallbacks, Project, Overlay, String, Boolean or
 * StickerLibrary.Item) before returning the target's result.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function1;

import lazy.ProjectCallbacks;

import com.solnora.ralmera.library.StickerLibrary;
import com.solnora.ralmera.model.Overlay;
import com.solnora.ralmera.model.Project;

public final class MultiCaseUnaryAction implements Function1 {
    // Selects which call invoke() makes.
    public final int $kind;

    public MultiCaseUnaryAction(int i) {
        this.$kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument whose type does not match the chosen kind throws ClassCastException, while a
        // null argument passes the cast and reaches the target; kinds outside 0 to 8 fall to the
        // item-key branch.
        switch (this.$kind) {
            case 0:
                return ComponentsKt$ToolBar$1$1$1$1$1.noOpFirstTick((Long) obj);
            case 1:
                return ComponentsKt$ToolBar$1$1$1$1$1.noOpSecondTick((Long) obj);
            case 2:
                return MainKt.onProjectClick((ProjectCallbacks) obj);
            case 3:
                return MainKt.onProjectLongClick((ProjectCallbacks) obj);
            case 4:
                return MainKt.projectRow((Project) obj);
            case 5:
                return OverlayLayerKt.ignoreOverlay((Overlay) obj);
            case 6:
                return OverlayLayerKt.visibleRectOf((Overlay) obj);
            case 7:
                return OverlaysKt.labelText((String) obj);
            case 8:
                return OverlaysKt.booleanToggle((Boolean) obj);
            default:
                return StickerFlowsKt.itemKey((StickerLibrary.Item) obj);
        }
    }
}
