/*
 * Stores two untyped values and casts them according to kind only when invoke runs, so each kind
 * dictates which concrete types the constructor must have received. Kinds 0 to 4 treat the call
 * arguments as an a0.k_2 and an Integer. The default kind treats them as two Longs for TimeBar.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.Project;

public final class MultiArgFunction implements P3.e_2 {
    public final int kind;
    public final Object state;
    public final Object target;
    public MultiArgFunction(Object executor, Object ref, int i) {
        // A mismatch between kind and the stored types is not caught here. It surfaces as
        // ClassCastException on the first invoke, for example kind 3 with a state that is not a
        // SelectController.
        this.kind = i;
        this.state = executor;
        this.target = ref;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return PhotoEditorKt.CroppingPanel((Project) this.state, (P3.c_2) this.target, (a0.k_2) p0, ((Integer) p1).intValue());
            case 1:
                return ProPanelsKt.CloneControls((CloneState) this.state, (a0.d0_2) this.target, (a0.k_2) p0, ((Integer) p1).intValue());
            case 2:
                return ProPanelsKt.ToolTipLine((String) this.state, (a0.d0_2) this.target, (a0.k_2) p0, ((Integer) p1).intValue());
            case 3:
                return SelectToolKt.areaActions((SelectController) this.state, (Area) this.target, (a0.k_2) p0, ((Integer) p1).intValue());
            case 4:
                return SelectToolKt.selOptionRow((SelectState) this.state, (SelectController) this.target, (a0.k_2) p0, ((Integer) p1).intValue());
            // Kind 5 and any other value unbox both arguments as long, so null or non-Long
            // arguments throw.
            default:
                return VideoEditorKt.TimeBar$lambda$47((Draft) this.state, (a0.b0_2) this.target, ((Long) p0).longValue(), ((Long) p1).longValue());
        }
    }
}
