/*
 * Holds a SelectState and forwards it with a W.w2_2, an a0.k_2 and an unboxed Integer to
 * addEraseRow for kind 0, or to gradientRow for any other kind. A null third argument throws
 * before either runs.
 */
package com.solnora.ralmera.editor;

import W.w2_2;

public final class SelectStateFunction3 implements P3.f_2 {
    public final int kind;
    public final SelectState secondArgument;
    public SelectStateFunction3(SelectState retriever, int kind) {
        this.kind = kind;
        this.secondArgument = retriever;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return SelectToolKt.addEraseRow(this.secondArgument, (w2_2) p0, (a0.k_2) p1, ((Integer) p2).intValue());
            default:
                return SelectToolKt.gradientRow(this.secondArgument, (w2_2) p0, (a0.k_2) p1, ((Integer) p2).intValue());
        }
    }
}
