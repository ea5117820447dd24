/*
 * Two-argument function serving three different callers through five Object slots. Case 0 handles
 * a stroke: both arguments are Floats handed to eraserStroke with an EraserState, a
 * CoroutineScope, a Context and two MutableStates. Cases 1 and 2 are composable content, reading
 * the arguments as a Composer and an int to render the colour panel or the select panel. Each
 * constructor fixes caseIndex and fills the slots with the types its branch casts to.
 */
package com.solnora.ralmera.editor;

public final class MultiEditorAction implements kotlin.jvm.functions.Function2 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.caseIndex) {
            case 0:
                // The arguments stay boxed Floats here; only the composable branches cast p2 to
                // Integer.
                return com.solnora.ralmera.editor.PhotoEditorKt.eraserStroke((com.solnora.ralmera.editor.EraserState) first, (kotlinx.coroutines.CoroutineScope) second, (androidx.compose.runtime.MutableState) third, (android.content.Context) fourth, (androidx.compose.runtime.MutableState) fifth, (Float) p1, (Float) p2);
            case 1: {
                int p4 = (Integer) p2;
                androidx.compose.runtime.Composer p3 = (androidx.compose.runtime.Composer) p1;
                // The slots are passed out of field order: fourth, the callback, precedes third,
                // so slot names do not match argument positions.
                return com.solnora.ralmera.editor.ProPanelsKt.colorPanel((com.solnora.ralmera.model.HslBand) first, (com.solnora.ralmera.model.ProEdits) second, (kotlin.jvm.functions.Function1) fourth, (androidx.compose.runtime.MutableState) third, (androidx.compose.runtime.MutableState) fifth, p3, p4);
            }
            default: {
                int p4 = (Integer) p2;
                androidx.compose.runtime.Composer p3 = (androidx.compose.runtime.Composer) p1;
                // fifth, the Function3, is passed before fourth, the SelectController.
                return com.solnora.ralmera.editor.SelectToolKt.selectPanelContent((com.solnora.ralmera.model.Project) first, (com.solnora.ralmera.editor.SelectState) second, (com.solnora.ralmera.model.Area) third, (kotlin.jvm.functions.Function3) fifth, (SelectController) fourth, p3, p4);
            }
        }
    }
    /**
     * Sets caseIndex 0, the stroke branch, filling the slots in name order.
     */
    public MultiEditorAction(com.solnora.ralmera.editor.EraserState first, kotlinx.coroutines.CoroutineScope second, androidx.compose.runtime.MutableState third, android.content.Context fourth, androidx.compose.runtime.MutableState fifth) {
        this.caseIndex = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
    /**
     * Sets caseIndex 1; the callback goes into fourth and the two states into third and fifth.
     */
    public MultiEditorAction(com.solnora.ralmera.model.HslBand first, com.solnora.ralmera.model.ProEdits second, kotlin.jvm.functions.Function1 fourth, androidx.compose.runtime.MutableState third, androidx.compose.runtime.MutableState fifth) {
        this.caseIndex = 1;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.fifth = fifth;
    }
    /**
     * Sets caseIndex 2; fifth holds the three-argument callback and fourth the controller.
     */
    public MultiEditorAction(com.solnora.ralmera.model.Project first, com.solnora.ralmera.editor.SelectState second, com.solnora.ralmera.model.Area third, kotlin.jvm.functions.Function3 fifth, SelectController fourth) {
        this.caseIndex = 2;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fifth = fifth;
        this.fourth = fourth;
    }
}
