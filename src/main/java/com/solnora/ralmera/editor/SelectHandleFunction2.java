/*
 * Holds an A3.h_2 value and passes it, with the two invoke arguments, to
 * SelectToolKt.areaToolLabel for kind 0 or areaToolIcon for any other kind. The Integer argument
 * is unboxed, so null throws.
 */
package com.solnora.ralmera.editor;

public final class SelectHandleFunction2 implements P3.e_2 {
    public final int kind;
    public final A3.h_2 state;
    public SelectHandleFunction2(A3.h_2 handle, int kind) {
        this.kind = kind;
        this.state = handle;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return SelectToolKt.areaToolLabel(this.state, (a0.k_2) p0, ((Integer) p1).intValue());
            default:
                return SelectToolKt.areaToolIcon(this.state, (a0.k_2) p0, ((Integer) p1).intValue());
        }
    }
}
