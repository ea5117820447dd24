/*
 * Chooses among thirty static button entries in the ComposableSingletons classes for the collage
 * editor, eraser, export sheets, photo editor and pro panels, using the kind stored at
 * construction. It forwards the three invoke arguments to that entry. The shape matches
 * ComposableSingletonsIndexFunction, but the targets do not overlap. The same kind number
 * therefore means a different button in each class. Instances keep no state besides kind.
 */
package com.solnora.ralmera.editor;

import A.F0_2;

public final class ComposableSingletonsScopeFunction implements P3.f_2 {
    /**
     * Kinds 0 to 4 reach collage editor buttons, 5 to 10 the eraser, 11 to 18 export sheets, 19 to
     * 23 the photo editor, and 24 onward pro panels.
     */
    public final int kind;
    public ComposableSingletonsScopeFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        // Arguments are cast left to right, so a p0 that is not an F0_2 fails before p1 is
        // examined. The Integer in p2 stays boxed and may be null.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$CollageEditorKt.setButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 1:
                return ComposableSingletons$CollageEditorKt.saveButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 2:
                return ComposableSingletons$CollageEditorKt.replaceOutlinedButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 3:
                return ComposableSingletons$CollageEditorKt.removeOutlinedButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 4:
                return ComposableSingletons$CollageEditorKt.fitOutlinedButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 5:
                return ComposableSingletons$EraserKt.undoButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 6:
                return ComposableSingletons$EraserKt.saveCopyButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 7:
                return ComposableSingletons$EraserKt.keepEditingButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 8:
                return ComposableSingletons$EraserKt.turnAiBackOnButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 9:
                return ComposableSingletons$EraserKt.clearButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 10:
                return ComposableSingletons$EraserKt.eraseButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 11:
                return ComposableSingletons$ExportSheetsKt.saveFilledButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 12:
                return ComposableSingletons$ExportSheetsKt.shareOutlinedIconButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            // Export sheets offer several save and share entries under separate kinds (11 to 14
            // and 16), and each number reaches exactly one of them.
            case 13:
                return ComposableSingletons$ExportSheetsKt.saveButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 14:
                return ComposableSingletons$ExportSheetsKt.outlinedShareButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 15:
                return ComposableSingletons$ExportSheetsKt.cancelTextButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 16:
                return ComposableSingletons$ExportSheetsKt.shareButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 17:
                return ComposableSingletons$ExportSheetsKt.keepEditingButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 18:
                return ComposableSingletons$ExportSheetsKt.okOutlinedButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 19:
                return ComposableSingletons$PhotoEditorKt.saveButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 20:
                return ComposableSingletons$PhotoEditorKt.rotateLeftButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 21:
                return ComposableSingletons$PhotoEditorKt.rotateRightButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 22:
                return ComposableSingletons$PhotoEditorKt.flipButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 23:
                return ComposableSingletons$PhotoEditorKt.resetButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 24:
                return ComposableSingletons$ProPanelsKt.resetAllButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 25:
                return ComposableSingletons$ProPanelsKt.resetButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 26:
                return ComposableSingletons$ProPanelsKt.resetPanelButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 27:
                return ComposableSingletons$ProPanelsKt.editLooksButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 28:
                return ComposableSingletons$ProPanelsKt.saveLookButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            // Kind 29 and any out-of-range value land on cancelButton.
            default:
                return ComposableSingletons$ProPanelsKt.cancelButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
        }
    }
}
