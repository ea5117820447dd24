/*
 * Takes a k_2 and an Integer at call time and forwards them, with a stored Adjustments value and
 * callback, to PhotoEditorKt.adjustPanelContent or SelectToolKt.areaAdjustSliders, chosen by kind.
 */
package com.solnora.ralmera.editor;

import P3.c_2;
import P3.e_2;

import a0.k_2;

import com.solnora.ralmera.model.Adjustments;

public final class AdjustmentsFunction implements e_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final Adjustments adjustments;
    public final c_2 callback;

    public AdjustmentsFunction(int i, c_2 callback, Adjustments adjustments) {
        this.kind = i;
        this.adjustments = adjustments;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // Both conversions run before the switch, so every kind needs obj to be a k_2 and obj2 a
        // non-null Integer, or the cast or the unboxing throws.
        k_2 stateComposer = (k_2) obj;
        int i2 = ((Integer) obj2).intValue();
        // Only 0 picks adjustPanelContent; 1 and any other value fall to areaAdjustSliders.
        switch (i) {
            case 0:
                Adjustments adjPassed = this.adjustments;
                c_2 callbackPassed = this.callback;
                return PhotoEditorKt.adjustPanelContent(adjPassed, callbackPassed, stateComposer, i2);
            default:
                Adjustments adjPassed2 = this.adjustments;
                c_2 callbackPassed2 = this.callback;
                return SelectToolKt.areaAdjustSliders(adjPassed2, callbackPassed2, stateComposer, i2);
        }
    }
}
