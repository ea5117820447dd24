/*
 * Single-argument callback with two behaviours chosen by variant: variant 0 draws on the z0.d_2 it
 * receives, and variant 1 passes the string it receives, together with eight stored editor
 * objects, to PhotoEditorKt.Z and returns that result. Both constructors reuse the same eight
 * fields, so the field names only fit the drawing case; in variant 1 they hold a picker, clone and
 * eraser states and five a0.d0_2 values.
 */
package app.ui.callbacks;

import com.solnora.ralmera.editor.CloneState;
import com.solnora.ralmera.editor.EraserState;
import com.solnora.ralmera.editor.PhotoEditorKt;
import com.solnora.ralmera.ui.StickerPicker;

public final class EditorOverlayCallback implements P3.c_2 {
    // Selects which of the merged callbacks this instance runs.
    public final int variant;
    public final Object $waveColor;
    public final Object $knobColor;
    public final Object $handleStroke;
    public final Object $lineColor;
    public final a0.b1_2 $progressState;
    public final a0.b1_2 $warpState;
    public final Object $contentStroke;
    public final Object $progressStroke;

    public EditorOverlayCallback(a0.b1_2 $waveColor$delegate, a0.b1_2 $knobColor$delegate, z0.h_2 $handleStroke, a0.b1_2 $lineColor$delegate, r.h0_2 $progressState, r.h0_2 $warpState, z0.h_2 $contentStroke, W.c0_2 $progressStroke) {
        this.variant = 0;
        this.$waveColor = $waveColor$delegate;
        this.$knobColor = $knobColor$delegate;
        this.$handleStroke = $handleStroke;
        this.$lineColor = $lineColor$delegate;
        this.$progressState = $progressState;
        this.$warpState = $warpState;
        this.$contentStroke = $contentStroke;
        this.$progressStroke = $progressStroke;
    }

    public EditorOverlayCallback(StickerPicker picker, CloneState cloneState, EraserState eraserState, a0.d0_2 firstState, a0.d0_2 secondState, a0.d0_2 thirdState, a0.d0_2 fourthState, a0.d0_2 fifthState) {
        this.variant = 1;
        this.$waveColor = picker;
        this.$knobColor = cloneState;
        this.$lineColor = eraserState;
        this.$handleStroke = firstState;
        this.$contentStroke = secondState;
        this.$progressState = thirdState;
        this.$warpState = fourthState;
        this.$progressStroke = fifthState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (variant) {
            case 0: {
                // Draws the box (filled or bordered) and then the animated check mark.
                z0.d_2 $this$Canvas = (z0.d_2) obj;
                long wave = ((x0.r_2) ((a0.b1_2) this.$waveColor).getValue()).a;
                long knob = ((x0.r_2) ((a0.b1_2) this.$knobColor).getValue()).a;
                float handle = $this$Canvas.P(W.j0_2.c);
                z0.h_2 strokeHandle = (z0.h_2) this.$handleStroke;
                float inset = strokeHandle.a;
                float halfHandle = inset / 2.0f;
                // The upper 32 bits of f() are shifted down and reinterpreted as float bits to
                // give the width.
                float width = Float.intBitsToFloat((int) ($this$Canvas.f() >> 32));
                boolean sameColor = x0.r_2.c(wave, knob);
                z0.g_2 fill = z0.g_2.a;
                if (sameColor) {
                    // Each offset or size argument packs two floats into one long: the first
                    // float's raw bits go in the upper half and the second's in the lower half,
                    // masked with 0xFFFFFFFF so sign extension of a negative bit pattern cannot
                    // spill into the upper half. With width 40f both halves are 0x42200000, giving
                    // 0x4220000042200000.
                    z0.d_2.E($this$Canvas, wave, 0L, (((long) Float.floatToRawIntBits(width)) << 32) | (Float.floatToRawIntBits(width) & 4294967295L), (((long) Float.floatToRawIntBits(handle)) << 32) | (Float.floatToRawIntBits(handle) & 4294967295L), fill, 226);
                } else {
                    long offset = (((long) Float.floatToRawIntBits(inset)) << 32) | (Float.floatToRawIntBits(inset) & 4294967295L);
                    float wavePadStart = (width - (2 * inset));
                    long size = (((long) Float.floatToRawIntBits(wavePadStart)) << 32) | (Float.floatToRawIntBits(wavePadStart) & 4294967295L);
                    float focused = handle - inset;
                    // Math.max keeps this value from going negative when handle is smaller than
                    // inset: handle 3 and inset 4 give 0 instead of -1.
                    z0.d_2.E($this$Canvas, wave, offset, size, (((long) Float.floatToRawIntBits(Math.max(0.0f, focused))) << 32) | (Float.floatToRawIntBits(Math.max(0.0f, focused)) & 4294967295L), fill, 224);
                    long offset2 = (((long) Float.floatToRawIntBits(halfHandle)) << 32) | (Float.floatToRawIntBits(halfHandle) & 4294967295L);
                    long size2 = (((long) Float.floatToRawIntBits(width - inset)) << 32) | (Float.floatToRawIntBits(width - inset) & 4294967295L);
                    float focused2 = handle - halfHandle;
                    z0.d_2.E($this$Canvas, knob, offset2, size2, (((long) Float.floatToRawIntBits(focused2)) << 32) | (Float.floatToRawIntBits(focused2) & 4294967295L), strokeHandle, 224);
                }
                long waveColor = ((x0.r_2) ((a0.b1_2) this.$lineColor).getValue()).a;
                float focus = ((Number) ((r.h0_2) this.$progressState).r_3.getValue()).floatValue();
                float curve = ((Number) ((r.h0_2) this.$warpState).r_3.getValue()).floatValue();
                float length4 = Float.intBitsToFloat((int) ($this$Canvas.f() >> 32));
                float attack = (float) 0.4d;
                float focused3 = 0.5f;
                float a = b3.d_2.L(attack, focused3, curve);
                float b = b3.d_2.L((float) 0.7d, focused3, curve);
                float c = b3.d_2.L(focused3, focused3, curve);
                float d = b3.d_2.L((float) 0.3d, focused3, curve);
                // The W.c0_2 paths belong to this callback and are rebuilt in place on every draw,
                // so repeated calls mutate the same objects.
                W.c0_2 pathState = (W.c0_2) this.$progressStroke;
                pathState.a.j();
                x0.h_2 path = pathState.a;
                // Every coordinate is a fraction of length4 (the width), so the mark scales with
                // the canvas; curve moves only the fractions that come from b3.d_2.L.
                path.g((float) 0.2d * length4, c * length4);
                path.f(a * length4, b * length4);
                path.f(0.8f * length4, length4 * d);
                x0.j_2 pathMeasure = pathState.b;
                pathMeasure.a.setPath(path != null ? path.a : null, false);
                x0.h_2 segment = pathState.c;
                segment.j();
                // The end distance is the measured length scaled by focus, so a path of length 30
                // with focus 0.5 passes 15; segment receives that range and is drawn with
                // $contentStroke.
                pathMeasure.a(0.0f, pathMeasure.a.getLength() * focus, segment);
                z0.h_2 contentStroke = (z0.h_2) this.$contentStroke;
                z0.d_2.G0($this$Canvas, pathState.c, waveColor, contentStroke, 52);
                return A3.o_2.a;
            }
            default: {
                String text = (String) obj;
                return PhotoEditorKt.Z((StickerPicker) this.$waveColor, (CloneState) this.$knobColor, (EraserState) this.$lineColor, (a0.d0_2) this.$handleStroke, (a0.d0_2) this.$contentStroke, (a0.d0_2) this.$progressState, (a0.d0_2) this.$warpState, (a0.d0_2) this.$progressStroke, text);
            }
        }
    }
}
