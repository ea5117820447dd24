/*
 * Captures the collage editor's layout, project, flag, pickers, draft, sticker flows and four
 * state holders, then forwards them, together with three call-time arguments, to one of two
 * CollageEditorKt functions. The kind field, fixed at construction, decides the target on every
 * invoke, and no field changes afterwards.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.Pickers;
import com.solnora.ralmera.model.CollageLayout;
import com.solnora.ralmera.model.Project;
import com.solnora.ralmera.ui.StickerFlows;

public final class CollageEditorFactory implements P3.f_2 {
    /**
     * Selects the target: 0 calls scaffoldColumnContent, and any other value calls
     * scaffoldBoxContent.
     */
    public final int kind;
    public final CollageLayout layout;
    public final Project value;
    public final boolean flag;
    public final Pickers stateC;
    public final Draft stateB;
    public final StickerFlows flows;
    public final a0.d0_2 stateA;
    public final o0.t_2 state;
    public final a0.d0_2 stateD;
    public final a0.d0_2 stateE;

    /**
     * The trailing int is stored as kind, and the other values are passed on in the order they are
     * taken here.
     */
    public CollageEditorFactory(CollageLayout collageLayout, Project project, boolean z, Pickers pickers, Draft draft, StickerFlows stickerFlows, a0.d0_2 stateA, o0.t_2 state, a0.d0_2 stateD, a0.d0_2 stateE, int i) {
        this.kind = i;
        this.layout = collageLayout;
        this.value = project;
        this.flag = z;
        this.stateC = pickers;
        this.stateB = draft;
        this.flows = stickerFlows;
        this.stateA = stateA;
        this.state = state;
        this.stateD = stateD;
        this.stateE = stateE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // The first argument must be an A.v_2 and the third a non-null Integer, or the
                // cast or unboxing throws before the call is made.
                return CollageEditorKt.scaffoldColumnContent(this.layout, this.value, this.flag, this.stateC, this.stateB, this.flows, this.stateA, this.state, this.stateD, this.stateE, (A.v_2) obj, (a0.k_2) obj2, ((Integer) obj3).intValue());
            default:
                // The captured values are the same as in the column case, and only the expected
                // type of the first argument differs (A.z_2).
                return CollageEditorKt.scaffoldBoxContent(this.layout, this.value, this.flag, this.stateC, this.stateB, this.flows, this.stateA, this.state, this.stateD, this.stateE, (A.z_2) obj, (a0.k_2) obj2, ((Integer) obj3).intValue());
        }
    }
}
