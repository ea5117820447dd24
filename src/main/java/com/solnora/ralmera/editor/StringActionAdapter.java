/*
 * Renders one fixed text through one of six label functions chosen by kind, passing the two call
 * arguments after the text.
 */
package com.solnora.ralmera.editor;

public final class StringActionAdapter implements P3.e_2 {
    public final int kind;
    public final String text;

    public StringActionAdapter(String str, int i) {
        this.kind = i;
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kind 0 goes to ExportSheetsKt, 1 to PhotoEditorKt, 2 to 4 to ProPanelsKt, and any other
        // value, for example 5 or -1, to SelectToolKt.sizeLabel.
        switch (this.kind) {
            case 0:
                // The second argument must be a non-null Integer, because a null throws on
                // unboxing before the call is made.
                return ExportSheetsKt.renderMessageText(this.text, (a0.k_2) obj, ((Integer) obj2).intValue());
            case 1:
                return PhotoEditorKt.aiActionLabel(this.text, (a0.k_2) obj, ((Integer) obj2).intValue());
            case 2:
                return ProPanelsKt.CurveLabel(this.text, (a0.k_2) obj, ((Integer) obj2).intValue());
            case 3:
                return ProPanelsKt.CurvesItem(this.text, (a0.k_2) obj, ((Integer) obj2).intValue());
            case 4:
                return ProPanelsKt.AutoChip2(this.text, (a0.k_2) obj, ((Integer) obj2).intValue());
            default:
                return SelectToolKt.sizeLabel(this.text, (a0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
