/*
 * Holds one float and a kind, and forwards the float with three invoke arguments to
 * PhotoEditorKt.measureCropLayer for kind 0, or to OverlayLayerKt.measureOverlayLayout otherwise.
 */
package com.solnora.ralmera.editor;

import O0.P_2;

import com.solnora.ralmera.ui.OverlayLayerKt;

import n1.a_2;

public final class FloatOverlayFunction implements P3.f_2 {
    public final int kind;
    /**
     * Set once per instance and passed first in both cases, ahead of the O0.T_2, P_2 and a_2
     * casts.
     */
    public final float target;
    public FloatOverlayFunction(float f, int i) {
        int i2 = i;
        this.kind = i2;
        this.target = f;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return PhotoEditorKt.measureCropLayer(this.target, (O0.T_2) p0, (P_2) p1, (a_2) p2);
            default:
                return OverlayLayerKt.measureOverlayLayout(this.target, (O0.T_2) p0, (P_2) p1, (a_2) p2);
        }
    }
}
