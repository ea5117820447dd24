/*
 * Routes one Float argument, together with a captured value and an Adjustments, to one of nine
 * static editor handlers in PhotoEditorKt and SelectToolKt. The handler is chosen by an integer
 * kind fixed at construction. The constructor stores all three values once. Each invoke call
 * unboxes its argument and passes the same captured pair to the selected handler, returning
 * whatever that handler returns.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Adjustments;

public final class AdjustmentsFloatFunction implements P3.c_2 {
    public final int kind;
    public final Adjustments secondArgument;
    public final P3.c_2 state;
    public AdjustmentsFloatFunction(int kind, P3.c_2 holder, Adjustments retriever) {
        this.kind = kind;
        this.state = holder;
        this.secondArgument = retriever;
    }

    @Override
    public final Object invoke(Object p0) {
        // Kinds 0 to 7 each pick one handler; 8 and any other value, negative or larger, fall to
        // setSaturation. A null or non-Float argument fails at the unboxing cast, before any
        // handler runs.
        switch (this.kind) {
            case 0:
                return PhotoEditorKt.applyAdjustment$lambda$6(this.state, this.secondArgument, ((Float) p0).floatValue());
            case 1:
                return PhotoEditorKt.applyAdjustment$lambda$5(this.state, this.secondArgument, ((Float) p0).floatValue());
            case 2:
                return PhotoEditorKt.applyAdjustmentRange$lambda$7(this.state, this.secondArgument, ((Float) p0).floatValue());
            case 3:
                return PhotoEditorKt.resetAdjustment$lambda$9(this.state, this.secondArgument, ((Float) p0).floatValue());
            case 4:
                return PhotoEditorKt.adjustPanelWithValue(this.state, this.secondArgument, ((Float) p0).floatValue());
            case 5:
                return PhotoEditorKt.adjustPanelStep(this.state, this.secondArgument, ((Float) p0).floatValue());
            case 6:
                return SelectToolKt.sliderRow$lambda$3(this.state, this.secondArgument, ((Float) p0).floatValue());
            case 7:
                return SelectToolKt.setContrast(this.state, this.secondArgument, ((Float) p0).floatValue());
            default:
                return SelectToolKt.setSaturation(this.state, this.secondArgument, ((Float) p0).floatValue());
        }
    }
}
