/*
 * Dispatches a three-argument invoke to one of eighteen static button entries in the
 * ComposableSingletons classes for pro panels, select tool and video editor. The entry is selected
 * by the kind given to the constructor. The first argument is cast to F0_2, the second to a0.k_2
 * and the third to Integer, and the target's result is returned unchanged.
 */
package com.solnora.ralmera.editor;

import A.F0_2;

public final class ComposableSingletonsIndexFunction implements P3.f_2 {
    /**
     * Fixed per instance: kinds 0 to 2 reach pro panels, 3 to 8 the select tool, and 9 onward the
     * video editor.
     */
    public final int kind;
    public ComposableSingletonsIndexFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        // The Integer is forwarded boxed, so a null third argument is not rejected here. A wrong
        // runtime type in any position throws ClassCastException before the target is entered.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$ProPanelsKt.saveButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 1:
                return ComposableSingletons$ProPanelsKt.doneButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 2:
                return ComposableSingletons$ProPanelsKt.resetTextButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 3:
                return ComposableSingletons$SelectToolKt.editAreaButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 4:
                return ComposableSingletons$SelectToolKt.clearButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 5:
                return ComposableSingletons$SelectToolKt.deleteAreaButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 6:
                return ComposableSingletons$SelectToolKt.getItButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 7:
                return ComposableSingletons$SelectToolKt.resetButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 8:
                return ComposableSingletons$SelectToolKt.changeSelectionButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 9:
                return ComposableSingletons$VideoEditorKt.duplicateButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 10:
                return ComposableSingletons$VideoEditorKt.deleteButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 11:
                return ComposableSingletons$VideoEditorKt.removeButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 12:
                return ComposableSingletons$VideoEditorKt.pickMusicFileButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 13:
                return ComposableSingletons$VideoEditorKt.saveButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 14:
                return ComposableSingletons$VideoEditorKt.addClipsButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 15:
                return ComposableSingletons$VideoEditorKt.joinWithNextButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            case 16:
                return ComposableSingletons$VideoEditorKt.moveLeftButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
            // Covers kind 17 and every unmatched value, so an out-of-range kind produces
            // moveRightButton rather than an error.
            default:
                return ComposableSingletons$VideoEditorKt.moveRightButton((F0_2) p0, (a0.k_2) p1, (Integer) p2);
        }
    }
}
