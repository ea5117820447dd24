/*
 * Wraps one captured value and one of five label or row composables into a two-argument function.
 * invoke unboxes the changed flags from the second argument and passes the value, cast to the type
 * its kind expects, along with the composer.
 */
package com.solnora.ralmera.editor;

import androidx.compose.runtime.Composer;

import com.solnora.ralmera.library.SavedLook;
import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.AspectOption;
import com.solnora.ralmera.model.Resolution;

import kotlin.jvm.functions.Function2;

// Composable lambdas taking the Composer and its changed flags.
// `kind` selects which composable call the body makes.
public final class EditorAspectAction implements Function2 {
    public final int kind;
    /**
     * Must be an AspectOption, EraserState, Resolution or SavedLook for kinds 0 to 3, and an Area
     * for kind 4 or any other value. A mismatch fails at the cast in invoke.
     */
    public final Object value;

    public EditorAspectAction(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        switch (kind) {
            case 0:
                return CollageEditorKt.ratioOptionLabel((AspectOption) value,
                        (Composer) a, ((Integer) b).intValue());
            case 1:
                return EraserKt.resultChipsHoldLabel((EraserState) value,
                        (Composer) a, ((Integer) b).intValue());
            case 2:
                return ExportSheetsKt.renderResolutionLabel((Resolution) value,
                        (Composer) a, ((Integer) b).intValue());
            case 3:
                return ProPanelsKt.ManageLookRow((SavedLook) value, (Composer) a,
                        ((Integer) b).intValue());
            default:
                return SelectToolKt.areaLabel((Area) value, (Composer) a,
                        ((Integer) b).intValue());
        }
    }
}
