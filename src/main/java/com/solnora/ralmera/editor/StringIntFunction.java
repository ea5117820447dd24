/*
 * Binds a string and an int and, on invoke, sends them with the two call arguments to one of six
 * functions in EraserKt, ProPanelsKt and SelectToolKt chosen by kind.
 */
package com.solnora.ralmera.editor;

public final class StringIntFunction implements P3.e_2 {
    public final int kind;
    public final String firstArgument;
    public final int secondArgument;
    public StringIntFunction(String str, int value, int kind) {
        this.kind = kind;
        this.firstArgument = str;
        this.secondArgument = value;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Kind 0 goes to the eraser overlay and kinds 1 to 4 to pro panels; 5 and any other value
        // call hintRecompose. The second call argument is unboxed, so it must be a non-null
        // Integer.
        switch (this.kind) {
            case 0:
                return EraserKt.callErasingOverlay(this.firstArgument, this.secondArgument, (a0.k_2) p0, ((Integer) p1).intValue());
            case 1:
                return ProPanelsKt.GroupLabel2(this.firstArgument, this.secondArgument, (a0.k_2) p0, ((Integer) p1).intValue());
            case 2:
                return ProPanelsKt.ToolTipLine2(this.firstArgument, this.secondArgument, (a0.k_2) p0, ((Integer) p1).intValue());
            case 3:
                return ProPanelsKt.toolTipRow(this.firstArgument, this.secondArgument, (a0.k_2) p0, ((Integer) p1).intValue());
            case 4:
                return ProPanelsKt.ToolTipLine3(this.firstArgument, this.secondArgument, (a0.k_2) p0, ((Integer) p1).intValue());
            default:
                return SelectToolKt.hintRecompose(this.firstArgument, this.secondArgument, (a0.k_2) p0, ((Integer) p1).intValue());
        }
    }
}
