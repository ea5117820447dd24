/*
 * Captures a flag, a context, a source, four state holders and two callbacks. On each
 * three-argument invoke it passes them, unchanged and in a fixed order, to
 * ExportSheetsKt.GoalChip, followed by the call-time arguments. There is no kind field, so every
 * call reaches the same target.
 */
package com.solnora.ralmera.editor;

import android.content.Context;

public final class ExportSheetFactory implements P3.f_2 {
    public final boolean flag;
    public final a0.d0_2 state;
    public final a0.d0_2 stateA;
    public final a0.d0_2 stateB;
    public final Context value;
    public final Z3.t_2 source;
    public final P3.c_2 supplier;
    public final P3.c_2 supplierA;
    public final a0.d0_2 stateC;

    /**
     * The constructor's parameter order differs from the order in which GoalChip receives the
     * values. The invoke line, not this signature, decides which value goes where.
     */
    public ExportSheetFactory(a0.d0_2 state, Context value, a0.d0_2 stateA, boolean flag, Z3.t_2 source, a0.d0_2 stateB, a0.d0_2 stateC, P3.c_2 supplier, P3.c_2 supplierA) {
        this.flag = flag;
        this.state = state;
        this.stateA = stateA;
        this.stateB = stateB;
        this.value = value;
        this.source = source;
        this.supplier = supplier;
        this.supplierA = supplierA;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return ExportSheetsKt.GoalChip(this.flag, this.state, this.stateA, this.stateB, this.value, this.source, this.supplier, this.supplierA, this.stateC, (A.E_2) obj, (a0.k_2) obj2, ((Integer) obj3).intValue());
    }
}
