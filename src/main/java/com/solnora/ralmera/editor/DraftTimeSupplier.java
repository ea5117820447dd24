/*
 * Defers a call that takes the stored long time. Kind 0 passes it with a Draft to
 * CollageEditorKt.setBackground, and any other kind passes it to method c of the stored object.
 */
package com.solnora.ralmera.editor;

import kotlin.jvm.functions.Function0;

public final class DraftTimeSupplier implements Function0 {
    public final Object draft;
    public final long time;
    public final int kind;

    public DraftTimeSupplier(int kind, long time, Object draft) {
        this.kind = kind;
        this.draft = draft;
        this.time = time;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return CollageEditorKt.setBackground((Draft) draft, time);
            default:
                return ((x0.O_2) (x0.o_2) draft).c(time);
        }
    }
}
