/*
 * Pairs a draft with one state holder and forwards a two-argument call to collageEditorTopBar when
 * kind is 0, or to PhotoEditorKt.draftPanel for any other kind. The captured values go first and
 * the call arguments after them.
 */
package com.solnora.ralmera.editor;

public final class DraftActionAdapter implements P3.e_2 {
    public final int kind;
    public final Draft draft;
    public final a0.d0_2 state;

    public DraftActionAdapter(Draft draft, a0.d0_2 state, int i) {
        this.kind = i;
        this.draft = draft;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return CollageEditorKt.collageEditorTopBar(this.draft, this.state, (a0.k_2) obj, ((Integer) obj2).intValue());
            default:
                return PhotoEditorKt.draftPanel(this.draft, this.state, (a0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
