/*
 * Carries two long values, a source and a collection for one of two draw routines, and runs the
 * chosen routine on the scope passed to invoke.
 */
package com.solnora.ralmera.editor;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Draw lambdas taking the draw scope; `kind` selects which drawing the body does.
public final class ProPanelTransform implements Function1 {
    /**
     * Both branches pass timeA and timeB in that order, timeA first.
     */
    public final long timeA;
    public final Object source;
    public final long timeB;
    public final Object items;
    public final int kind;

    public ProPanelTransform(long timeA, float[] source, long timeB, List items) {
        this.timeA = timeA;
        this.source = source;
        this.timeB = timeB;
        this.items = items;
        kind = 0;
    }

    public ProPanelTransform(x0.T_2 source, long timeA, long timeB, z0.e_2 items) {
        this.source = source;
        this.timeA = timeA;
        this.timeB = timeB;
        this.items = items;
        kind = 1;
    }

    @Override
    public final Object invoke(Object a) {
        switch (kind) {
            case 0:
                // Kind 0 hands the float array and the List to drawCurveEditor, with the argument
                // cast to z0.d_2.
                return ProPanelsKt.drawCurveEditor(timeA, (float[]) source, timeB, (List) items, (z0.d_2) a);
            default:
                {
                    // Kind 1 expects a Q0.J_2 scope, and any other argument type fails at this
                    // cast.
                    Q0.J_2 scope = (Q0.J_2) a;
                    // Called on the scope before the draw call below.
                    scope.a();
                    // Draws with the stored source, both longs and items, after which Unit is
                    // returned.
                    z0.d_2.s0(
                            scope,
                            (x0.T_2) source,
                            timeA,
                            timeB,
                            0.0F,
                            (z0.e_2) items,
                            null,
                            0,
                            104
                    );
                    return Unit.INSTANCE;
                }
        }
    }
}
