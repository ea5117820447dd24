/*
 * Canvas callback with two behaviours picked by the constructor. Kind 0 reads a fraction from a
 * supplier on every call and passes it, bounded through a.a_2.k to 0 and 1, with the color to
 * z0.d_2.U. Kind 1 hands the stored CropShape and the color to StickerFlowsKt.b and returns its
 * result.
 */
package app.ui.callbacks;

import com.solnora.ralmera.render.CropShape;
import com.solnora.ralmera.ui.StickerFlowsKt;

public final class CropShapeLambda implements P3.c_2 {
    public final long color;
    public final Object source;
    public final int kind;

    public CropShapeLambda(long color, P3.a_2 fraction) {
        kind = 0;
        this.color = color;
        source = fraction;
    }

    public CropShapeLambda(CropShape shape, long color) {
        kind = 1;
        source = shape;
        this.color = color;
    }

    @Override
    public final Object invoke(Object $this$Canvas) {
        switch (kind) {
            case 0: {
                z0.d_2 canvas = (z0.d_2) $this$Canvas;
                float alpha = a.a_2.k(((Number) ((P3.a_2) source).invoke()).floatValue(), 0.0f, 1.0f);
                z0.d_2.U(canvas, color, 0L, 0L, alpha, null, 118);
                return A3.o_2.a;
            }
            // Any kind other than 0 lands here, so source must hold a CropShape or the cast fails.
            default: {
                z0.d_2 canvas = (z0.d_2) $this$Canvas;
                return StickerFlowsKt.b((CropShape) source, color, canvas);
            }
        }
    }
}
