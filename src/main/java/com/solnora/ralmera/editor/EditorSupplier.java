/*
 * Defers work to a no-argument invoke, which passes the captured P3.c_2 source to one of six
 * builder functions chosen by kind and returns what that function returns.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

public final class EditorSupplier implements a_2 {
    /**
     * Kinds 0 and 1 go to ExportSheetsKt, 2 and 3 to PhotoEditorKt, 4 to SelectToolKt, and any
     * other value to VideoEditorKt.musicPanelAction.
     */
    public final int kind;
    public final P3.c_2 source;

    public EditorSupplier(P3.c_2 source, int i) {
        this.kind = i;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ExportSheetsKt.resolutionFilteringSupplier(this.source);
            case 1:
                return ExportSheetsKt.temporalProtectedSetSupplier(this.source);
            case 2:
                return PhotoEditorKt.cropPanelAction(this.source);
            case 3:
                return PhotoEditorKt.adjustPanel(this.source);
            case 4:
                return SelectToolKt.resetAdjustments(this.source);
            default:
                return VideoEditorKt.musicPanelAction(this.source);
        }
    }
}
