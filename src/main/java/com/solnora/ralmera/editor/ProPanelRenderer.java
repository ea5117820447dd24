/*
 * Forwards a two-argument call either to ProPanelsKt.proToolsSheetBody (kind 0) or to
 * StickerFlowsKt.modeTileContent (kind 1), with the constructor choosing the kind. The payload and
 * supplier fields hold either a ProEdits and a P3.c_2 or a List and an o0.q_2, and invoke casts
 * them back.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import com.solnora.ralmera.model.ProEdits;
import com.solnora.ralmera.ui.StickerFlowsKt;

import java.util.List;

public final class ProPanelRenderer implements P3.e_2 {
    public final int kind;
    public final Object payload;
    public final a_2 action;
    public final Object supplier;
    public final boolean flag;
    /**
     * Declared as A3.c_2 but filled from a P3.c_2 in kind 0 or an a_2 in kind 1, and invoke casts
     * it to the type its kind stored.
     */
    public final A3.c_2 callback;
    public final a0.d0_2 extraState;
    public final a0.d0_2 state;

    /**
     * extraState receives an a0.b0_2 here, which is cast back from the a0.d0_2 field type before
     * it reaches modeTileContent.
     */
    public ProPanelRenderer(List payload, a_2 action, o0.q_2 supplier, boolean flag, a_2 callback, a0.b0_2 extraState, a0.d0_2 state) {
        this.kind = 1;
        this.payload = payload;
        this.action = action;
        this.supplier = supplier;
        this.flag = flag;
        this.callback = callback;
        this.extraState = extraState;
        this.state = state;
    }

    public ProPanelRenderer(boolean flag, ProEdits payload, P3.c_2 supplier, a_2 action, P3.c_2 callback, a0.d0_2 state, a0.d0_2 extraState) {
        this.kind = 0;
        this.flag = flag;
        this.payload = payload;
        this.supplier = supplier;
        this.action = action;
        this.callback = callback;
        this.state = state;
        this.extraState = extraState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ProPanelsKt.proToolsSheetBody(this.flag, (ProEdits) this.payload, (P3.c_2) this.supplier, this.action, (P3.c_2) this.callback, this.state, this.extraState, (a0.k_2) obj, ((Integer) obj2).intValue());
            default:
                // extraState comes before state here, mirroring the parameter order of the kind 1
                // constructor.
                return StickerFlowsKt.modeTileContent((List) this.payload, this.action, (o0.q_2) this.supplier, this.flag, (a_2) this.callback, (a0.b0_2) this.extraState, this.state, (a0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
