/*
 * Draw callback that receives a DrawScope and paints either a brush layer from a list (case 0) or
 * a crop layer from a CropRect (case 1), using three floats and one MutableState. Each constructor
 * sets caseIndex itself, so source always holds the type its branch casts to.
 */
package com.solnora.ralmera.editor;

public final class CropPathAction implements kotlin.jvm.functions.Function1 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final float first;
    public final Object source;
    public final float second;
    public final float third;
    public final androidx.compose.runtime.MutableState state;

    @Override
    public final Object invoke(Object p1) {
        switch (this.caseIndex) {
            case 0:
                // The brush branch passes the list first and then first, second, third; the crop
                // branch puts first ahead of the rect, so the floats keep their roles only by
                // position.
                return com.solnora.ralmera.editor.PhotoEditorKt.brushLayerPart((java.util.List) source, first, second, third, state, (androidx.compose.ui.graphics.drawscope.DrawScope) p1);
            default:
                return com.solnora.ralmera.editor.PhotoEditorKt.cropLayerWithRect(first, (com.solnora.ralmera.model.CropRect) source, second, third, state, (androidx.compose.ui.graphics.drawscope.DrawScope) p1);
        }
    }
    /**
     * Sets caseIndex 1, the crop branch, with a CropRect in source.
     */
    public CropPathAction(float first, com.solnora.ralmera.model.CropRect source, float second, float third, androidx.compose.runtime.MutableState state) {
        this.caseIndex = 1;
        this.first = first;
        this.source = source;
        this.second = second;
        this.third = third;
        this.state = state;
    }
    /**
     * Sets caseIndex 0, the brush branch; its parameter order starts with the state, which keeps
     * it apart from the crop overload.
     */
    public CropPathAction(androidx.compose.runtime.MutableState state, java.util.List source, float first, float second, float third) {
        this.caseIndex = 0;
        this.source = source;
        this.first = first;
        this.second = second;
        this.third = third;
        this.state = state;
    }
}
