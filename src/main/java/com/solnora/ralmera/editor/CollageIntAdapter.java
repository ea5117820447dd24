/*
 * Holds a draft and, by kind, forwards a two-argument call either to CollageEditorKt.setAspect
 * with two ints (kind 0) or to PhotoEditorKt.draftContent (any other kind).
 */
package com.solnora.ralmera.editor;

public final class CollageIntAdapter implements P3.e_2 {
    public final int kind;
    public final Draft draft;

    public CollageIntAdapter(Draft draft, int i) {
        this.kind = i;
        this.draft = draft;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Both arguments are unboxed as Integers and reach setAspect in the order given.
                return CollageEditorKt.setAspect(this.draft, ((Integer) obj).intValue(), ((Integer) obj2).intValue());
            default:
                return PhotoEditorKt.draftContent(this.draft, (a0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
