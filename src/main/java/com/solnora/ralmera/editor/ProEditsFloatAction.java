/*
 * Turns a slider's new value into one ProPanelsKt edit call that also receives the stored
 * transform and ProEdits.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.ProEdits;

import kotlin.jvm.functions.Function1;

// Float value-change lambdas; `kind` selects which edit the new value is applied to.
public final class ProEditsFloatAction implements Function1 {
    public final Function1 transform;
    public final ProEdits edits;
    public final int kind;

    public ProEditsFloatAction(Function1 transform, ProEdits edits, int kind) {
        this.transform = transform;
        this.edits = edits;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        // The value is unboxed before the switch, so every kind needs a non-null Float argument.
        // Anything else throws before any edit runs.
        float f = ((Float) value).floatValue();
        switch (kind) {
            case 0:
                return ProPanelsKt.straightenEdit(transform, edits, f);
            case 1:
                return ProPanelsKt.straightenSlider(transform, edits, f);
            case 2:
                return ProPanelsKt.StraightenSlider(transform, edits, f);
            case 3:
                return ProPanelsKt.WarmthSlider(transform, edits, f);
            // Kind 4 and any value outside 0 to 3 use WarmthStep.
            default:
                return ProPanelsKt.WarmthStep(transform, edits, f);
        }
    }
}
