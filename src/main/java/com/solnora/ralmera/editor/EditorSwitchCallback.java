/*
 * Shares one captured a0.d0_2 across fifteen routes. Each call casts or unboxes the single
 * argument to the type the helper for that kind takes, then passes it along with the captured
 * value. Kinds 0 to 13 each have their own case, and 14 and every value outside 0 to 13 fall
 * through to musicNameChanged.
 */
package com.solnora.ralmera.editor;

public final class EditorSwitchCallback implements P3.c_2 {
    public final int kind;
    public final a0.d0_2 state;

    public EditorSwitchCallback(int kind, a0.d0_2 mutableState) {
        this.kind = kind;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PhotoEditorKt$BrushLayer$1$1$1.setCurrentPoint(this.state, (w0.b_2) obj);
            // Kinds 1, 2, 6, 8, 11 and the default all take a String. A String sent with the wrong
            // one of these kinds passes every cast and silently reaches a different helper.
            case 1:
                return CollageEditorKt.updateWidthDigits(this.state, (String) obj);
            case 2:
                return CollageEditorKt.updateHeightDigits(this.state, (String) obj);
            case 3:
                return EraserKt.drawCircleStroke(this.state, (z0.d_2) obj);
            case 4:
                // Kinds 4, 7 and 9 unbox a Boolean or a Float, so a null argument throws
                // NullPointerException before the helper is called.
                return PhotoEditorKt.toggleState(this.state, ((Boolean) obj).booleanValue());
            case 5:
                return PhotoEditorKt.layerWithTool(this.state, (Y0.x_2) obj);
            case 6:
                return PhotoEditorKt.updateTextState(this.state, (String) obj);
            case 7:
                return PhotoEditorKt.setFloatState(this.state, ((Float) obj).floatValue());
            case 8:
                return PhotoEditorKt.textState(this.state, (String) obj);
            case 9:
                return PhotoEditorKt.toggleFlag(this.state, ((Boolean) obj).booleanValue());
            case 10:
                return PhotoEditorKt.cropLayerShader(this.state, (O0.u_2) obj);
            case 11:
                return ProPanelsKt.SaveLookName(this.state, (String) obj);
            case 12:
                return VideoEditorKt.updateTrimPanel(this.state, (U3.b_2) obj);
            case 13:
                return VideoEditorKt.bindMusicSelection(this.state, (U3.b_2) obj);
            default:
                return VideoEditorKt.musicNameChanged(this.state, (String) obj);
        }
    }
}
