/*
 * Composable content that captures one int and, for caseIndex 0 to 3, renders a layout count
 * label, a hardware badge, a frame rate label or a grid layer, and for any other index the main
 * screen, always passing the int, the Composer and the unboxed second argument.
 */
package com.solnora.ralmera.editor;

public final class IntEditorAction implements kotlin.jvm.functions.Function2 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final int value;

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p2 must be a non-null Integer; unboxing null throws NullPointerException before any
        // branch runs.
        int p4 = (Integer) p2;
        androidx.compose.runtime.Composer p3 = (androidx.compose.runtime.Composer) p1;
        switch (this.caseIndex) {
            case 0:
                return com.solnora.ralmera.editor.CollageEditorKt.layoutCountLabel(value, p3, p4);
            case 1:
                return com.solnora.ralmera.editor.ExportSheetsKt.renderHardwareBadge(value, p3, p4);
            case 2:
                return com.solnora.ralmera.editor.ExportSheetsKt.renderFrameRateLabel(value, p3, p4);
            case 3:
                return com.solnora.ralmera.editor.ProPanelsKt.GridLayer2(value, p3, p4);
            default:
                return com.solnora.ralmera.ui.MainKt.mainScreen(value, p3, p4);
        }
    }
    public IntEditorAction(int value, int caseIndex) {
        this.caseIndex = caseIndex;
        this.value = value;
    }
}
