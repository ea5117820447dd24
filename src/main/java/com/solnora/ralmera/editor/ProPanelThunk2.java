/*
 * Runs one of two ProPanelsKt edits when its no-argument invoke is called: applyChannelCurves for
 * kind 0 or applyWarmthSample for kind 1. Each receives the captured inner action, callback,
 * ProEdits and state. The extra field holds a state holder for kind 0 and a second callback for
 * kind 1.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import com.solnora.ralmera.model.ProEdits;

public final class ProPanelThunk2 implements a_2 {
    public final int kind;
    public final a_2 inner;
    public final P3.c_2 callback;
    /**
     * Typed as Object because kind 0 stores an a0.d0_2 and kind 1 stores a P3.c_2, and invoke
     * casts it according to kind.
     */
    public final Object extra;
    public final ProEdits proEdits;
    public final a0.d0_2 state;

    public ProPanelThunk2(a_2 inner, P3.c_2 callback, P3.c_2 extra, ProEdits proEdits, a0.d0_2 state) {
        this.kind = 1;
        this.inner = inner;
        this.callback = callback;
        this.extra = extra;
        this.proEdits = proEdits;
        this.state = state;
    }

    public ProPanelThunk2(a_2 inner, P3.c_2 callback, ProEdits proEdits, a0.d0_2 state, a0.d0_2 extra) {
        this.kind = 0;
        this.inner = inner;
        this.callback = callback;
        this.proEdits = proEdits;
        this.state = state;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // extra is passed last here but third in the warmth call, following each target's
                // parameter order.
                return ProPanelsKt.applyChannelCurves(this.inner, this.callback, this.proEdits, this.state, (a0.d0_2) this.extra);
            default:
                return ProPanelsKt.applyWarmthSample(this.inner, this.callback, (P3.c_2) this.extra, this.proEdits, this.state);
        }
    }
}
