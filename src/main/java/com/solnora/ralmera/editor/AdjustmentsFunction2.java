/*
 * Holds an Adjustments, a captured value and an int, and passes them with the two invoke arguments
 * to adjustPanelPage when kind is 0, or to areaAdjustRecompose for every other kind.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Adjustments;

public final class AdjustmentsFunction2 implements P3.e_2 {
    public final int kind;
    public final Adjustments firstArgument;
    public final int secondArgument;
    public final P3.c_2 target;
    public AdjustmentsFunction2(Adjustments adjustments, P3.c_2 value, int value2, int kind) {
        this.kind = kind;
        this.firstArgument = adjustments;
        this.target = value;
        this.secondArgument = value2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The second argument is unboxed from Integer, so a null there throws before either target
        // is called.
        switch (this.kind) {
            case 0:
                return PhotoEditorKt.adjustPanelPage(this.firstArgument, this.target, this.secondArgument, (a0.k_2) p0, ((Integer) p1).intValue());
            default:
                return SelectToolKt.areaAdjustRecompose(this.firstArgument, this.target, this.secondArgument, (a0.k_2) p0, ((Integer) p1).intValue());
        }
    }
}
