/*
 * Serves two ProPanelsKt renderers from one two-argument invoke. The ProEdits constructor sets
 * kind 0 for channelCurvesPanel, and the String constructor sets kind 1 for lutTile. The item,
 * supplier and callback fields are Objects shared by both layouts and are cast back by kind.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import com.solnora.ralmera.model.ProEdits;

public final class ProPanelStringRenderer implements P3.e_2 {
    public final int kind;
    public final Object item;
    public final boolean value;
    public final Object supplier;
    public final a_2 modifier;
    /**
     * In kind 1 this field holds a float array rather than a callback, and it is passed to lutTile
     * as that function's fourth argument.
     */
    public final Object callback;
    public final int count;

    public ProPanelStringRenderer(ProEdits item, boolean value, P3.c_2 supplier, a_2 modifier, P3.c_2 callback, int count) {
        this.kind = 0;
        this.item = item;
        this.value = value;
        this.supplier = supplier;
        this.modifier = modifier;
        this.callback = callback;
        this.count = count;
    }

    public ProPanelStringRenderer(String item, boolean value, x0.C_2 supplier, float[] callback, a_2 modifier, int count) {
        this.kind = 1;
        this.item = item;
        this.value = value;
        this.supplier = supplier;
        this.callback = callback;
        this.modifier = modifier;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // count comes from the constructor, while the trailing Integer argument is
                // separate and is unboxed at call time, so a null there throws.
                return ProPanelsKt.channelCurvesPanel((ProEdits) this.item, this.value, (P3.c_2) this.supplier, this.modifier, (P3.c_2) this.callback, this.count, (a0.k_2) obj, ((Integer) obj2).intValue());
            default:
                return ProPanelsKt.lutTile((String) this.item, this.value, (x0.C_2) this.supplier, (float[]) this.callback, this.modifier, this.count, (a0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
