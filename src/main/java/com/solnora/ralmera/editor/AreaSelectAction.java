/*
 * Captures the start and end points of a drag and forwards them, with caseIndex, to
 * SelectController.withGradient for whatever Area the function is invoked on.
 */
package com.solnora.ralmera.editor;

public final class AreaSelectAction implements kotlin.jvm.functions.Function1 {
    public final int caseIndex;
    public final float startX;
    public final float startY;
    public final float endX;
    public final float endY;

    @Override
    public final Object invoke(Object p1) {
        // caseIndex is passed on rather than switched on here, so withGradient decides what it
        // means; a non-Area argument throws ClassCastException.
        return com.solnora.ralmera.editor.SelectController.withGradient(caseIndex, startX, startY, endX, endY, (com.solnora.ralmera.model.Area) p1);
    }
    public AreaSelectAction(float startX, float startY, float endX, float endY, int caseIndex) {
        this.caseIndex = caseIndex;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
