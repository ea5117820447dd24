/*
 * Captures a subject and two further values and forwards them, together with the scope, composer
 * and changed flags passed in, to either the video export sheet body or the clone layer body.
 */
package com.solnora.ralmera.editor;

import androidx.compose.runtime.Composer;

import com.solnora.ralmera.model.Project;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

// Composable lambdas taking a layout scope, the Composer and its changed flags.
// `kind` selects which composable call the body makes.
public final class ExportProPanelAction implements Function3 {
    /**
     * A Project for kind 0 and a CloneState otherwise. `first` and `second` are Function1
     * callbacks for kind 0 and a0.d0_2 values for the clone body.
     */
    public final Object subject;
    public final Object first;
    public final Object second;
    public final int kind;

    public ExportProPanelAction(Object subject, Object first, Object second, int kind) {
        this.subject = subject;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object a, Object b, Object c) {
        // The first invoke argument is cast to A.E_2 or A.z_2 depending on the branch, so the
        // caller must supply the scope type the chosen body expects.
        switch (kind) {
            case 0:
                return ExportSheetsKt.renderVideoSheetContent((Project) subject,
                        (Function1) first, (Function1) second,
                        (A.E_2) a, (Composer) b, ((Integer) c).intValue());
            default:
                return ProPanelsKt.CloneLayerBody((CloneState) subject,
                        (a0.d0_2) first, (a0.d0_2) second,
                        (A.z_2) a, (Composer) b, ((Integer) c).intValue());
        }
    }
}
