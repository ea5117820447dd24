/*
 * Maps an integer kind to one of thirty static entries and calls it with the two arguments of
 * invoke. The entries are spread over the ComposableSingletons classes for the collage editor,
 * eraser, export sheets, photo editor, pro panels and select tool. No state besides kind is kept.
 * Each call only casts its arguments and returns the target's result.
 */
package com.solnora.ralmera.editor;

public final class ComposableSingletonsFunction2 implements P3.e_2 {
    /**
     * Chooses the target: each value from 0 to 28 has its own case, and any other value reaches
     * invertLabel.
     */
    public final int kind;
    public ComposableSingletonsFunction2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The second argument is cast to Integer but not unboxed, so a null passes through to the
        // target unchanged. A value of another type throws ClassCastException here.
        switch (this.kind) {
            // Cases 0 to 5 go to the collage editor, 6 to 9 to the eraser, 10 and 11 to export
            // sheets, 12 to 15 to the photo editor, 16 to 22 to pro panels and 23 onward to the
            // select tool. Renumbering a case changes which entry every instance built with that
            // number reaches.
            case 0:
                return ComposableSingletons$CollageEditorKt.undoIcon((a0.k_2) p0, (Integer) p1);
            case 1:
                return ComposableSingletons$CollageEditorKt.heightLabel((a0.k_2) p0, (Integer) p1);
            case 2:
                return ComposableSingletons$CollageEditorKt.redoIcon((a0.k_2) p0, (Integer) p1);
            case 3:
                return ComposableSingletons$CollageEditorKt.allLayoutsLabel((a0.k_2) p0, (Integer) p1);
            case 4:
                return ComposableSingletons$CollageEditorKt.customLabel((a0.k_2) p0, (Integer) p1);
            case 5:
                return ComposableSingletons$CollageEditorKt.widthLabel((a0.k_2) p0, (Integer) p1);
            case 6:
                return ComposableSingletons$EraserKt.gestureIcon((a0.k_2) p0, (Integer) p1);
            case 7:
                return ComposableSingletons$EraserKt.circleItemLabel((a0.k_2) p0, (Integer) p1);
            case 8:
                return ComposableSingletons$EraserKt.trailingIcon((a0.k_2) p0, (Integer) p1);
            case 9:
                return ComposableSingletons$EraserKt.brushLabel((a0.k_2) p0, (Integer) p1);
            case 10:
                return ComposableSingletons$ExportSheetsKt.jpegOption((a0.k_2) p0, (Integer) p1);
            case 11:
                return ComposableSingletons$ExportSheetsKt.pngOption((a0.k_2) p0, (Integer) p1);
            case 12:
                return ComposableSingletons$PhotoEditorKt.undoButton((a0.k_2) p0, (Integer) p1);
            case 13:
                return ComposableSingletons$PhotoEditorKt.redoButton((a0.k_2) p0, (Integer) p1);
            case 14:
                return ComposableSingletons$PhotoEditorKt.fullLabel((a0.k_2) p0, (Integer) p1);
            case 15:
                return ComposableSingletons$PhotoEditorKt.freeLabel((a0.k_2) p0, (Integer) p1);
            case 16:
                return ComposableSingletons$ProPanelsKt.closeTipIcon((a0.k_2) p0, (Integer) p1);
            case 17:
                return ComposableSingletons$ProPanelsKt.fixWhiteButton((a0.k_2) p0, (Integer) p1);
            case 18:
                return ComposableSingletons$ProPanelsKt.colorizeIcon((a0.k_2) p0, (Integer) p1);
            case 19:
                return ComposableSingletons$ProPanelsKt.nameLabel((a0.k_2) p0, (Integer) p1);
            case 20:
                return ComposableSingletons$ProPanelsKt.touchAppIcon((a0.k_2) p0, (Integer) p1);
            case 21:
                return ComposableSingletons$ProPanelsKt.compareRow((a0.k_2) p0, (Integer) p1);
            case 22:
                return ComposableSingletons$ProPanelsKt.autoFixIcon((a0.k_2) p0, (Integer) p1);
            case 23:
                return ComposableSingletons$SelectToolKt.newAreaLabel((a0.k_2) p0, (Integer) p1);
            case 24:
                return ComposableSingletons$SelectToolKt.removeLabel((a0.k_2) p0, (Integer) p1);
            case 25:
                return ComposableSingletons$SelectToolKt.paintLabel((a0.k_2) p0, (Integer) p1);
            case 26:
                return ComposableSingletons$SelectToolKt.eraseLabel((a0.k_2) p0, (Integer) p1);
            case 27:
                return ComposableSingletons$SelectToolKt.linearLabel((a0.k_2) p0, (Integer) p1);
            case 28:
                return ComposableSingletons$SelectToolKt.radialLabel((a0.k_2) p0, (Integer) p1);
            // Reached for kind 29 and for any value outside 0 to 28, so an unexpected kind still
            // renders invertLabel instead of failing.
            default:
                return ComposableSingletons$SelectToolKt.invertLabel((a0.k_2) p0, (Integer) p1);
        }
    }
}
