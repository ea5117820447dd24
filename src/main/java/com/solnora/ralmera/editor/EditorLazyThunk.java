/*
 * Zero-argument callback with four untyped slots whose meaning depends on caseIndex: case 0 picks
 * a collage cell, 1 updates curve points, 2 manages looks, 3 applies straighten values and any
 * other index renders a video thumbnail. The slots are cast back on each call, so a wrong
 * combination fails only then, with ClassCastException.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.Pickers;
import com.solnora.ralmera.model.Project;

public final class EditorLazyThunk implements kotlin.jvm.functions.Function0 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object state;

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return com.solnora.ralmera.editor.CollageEditorKt.pickCell((androidx.compose.runtime.MutableState) state, (Pickers) first, (com.solnora.ralmera.editor.Draft) second, (com.solnora.ralmera.model.CollageLayout) third);
            case 1:
                // Cases 1 and 3 fill the slots differently: case 1 has the callback in first and
                // the edits in second, case 3 a provider in first, the callback in second and the
                // edits in third.
                return com.solnora.ralmera.editor.ProPanelsKt.updateCurvePoints((kotlin.jvm.functions.Function1) first, (com.solnora.ralmera.model.ProEdits) second, (androidx.compose.runtime.MutableState) state, (java.util.List) third);
            case 2:
                return com.solnora.ralmera.editor.ProPanelsKt.manageLooks((java.util.List) first, (kotlin.jvm.functions.Function0) second, (kotlin.jvm.functions.Function0) third, (androidx.compose.runtime.MutableState) state);
            case 3:
                return com.solnora.ralmera.editor.ProPanelsKt.applyStraightenValues((kotlin.jvm.functions.Function0) first, (kotlin.jvm.functions.Function1) second, (com.solnora.ralmera.model.ProEdits) third, (androidx.compose.runtime.MutableState) state);
            default:
                // Only this branch reads state as a Bitmap rather than a MutableState.
                return com.solnora.ralmera.editor.VideoEditorKt.renderThumbnail((android.graphics.Bitmap) state, (Project) first, (androidx.compose.runtime.MutableLongState) second, (android.content.Context) third);
        }
    }
    /**
     * Takes state as a MutableState, which suits cases 0 to 3, whose branches cast it that way.
     */
    public EditorLazyThunk(int caseIndex, androidx.compose.runtime.MutableState state, Object first, Object second, Object third) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.third = third;
        this.state = state;
    }
    /**
     * Accepts any object for state, which the thumbnail branch needs because it casts state to a
     * Bitmap.
     */
    public EditorLazyThunk(Object state, Object first, Object second, Object third, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
