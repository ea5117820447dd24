/*
 * Composable content that either draws a brush layer from a list (case 0) or recomposes the blur
 * panel with a callback (case 1), passing scale and index to both. The constructor used sets
 * caseIndex, so source always holds the type its branch casts to.
 */
package com.solnora.ralmera.editor;

public final class ListOrSelectAction implements kotlin.jvm.functions.Function2 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    // A list for case 0, a callback for case 1.
    public final Object source;
    public final float scale;
    public final int index;

    @Override
    public final Object invoke(Object p1, Object p2) {
        int p4 = (Integer) p2;
        androidx.compose.runtime.Composer p3 = (androidx.compose.runtime.Composer) p1;
        switch (this.caseIndex) {
            case 0:
                // The brush call takes the list before scale, while the blur call takes scale
                // first and the callback second.
                return com.solnora.ralmera.editor.PhotoEditorKt.brushLayer((java.util.List) source, scale, index, p3, p4);
            default:
                return com.solnora.ralmera.editor.SelectToolKt.blurPanelRecompose(scale, (kotlin.jvm.functions.Function1) source, index, p3, p4);
        }
    }
    /**
     * Sets caseIndex 0 with the list in source.
     */
    public ListOrSelectAction(java.util.List source, int index, float scale) {
        this.caseIndex = 0;
        this.source = source;
        this.scale = scale;
        this.index = index;
    }
    /**
     * Same index and scale as the list form but in swapped order with the callback last, which
     * keeps the two overloads apart; sets caseIndex 1.
     */
    public ListOrSelectAction(float scale, int index, kotlin.jvm.functions.Function1 action) {
        this.caseIndex = 1;
        this.scale = scale;
        this.source = action;
        this.index = index;
    }
}
