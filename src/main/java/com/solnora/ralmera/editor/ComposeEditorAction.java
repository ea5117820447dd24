/*
 * Composable content that takes a Composer and an int and renders one of three panels. Its four
 * Object slots hold different types per case and are cast back on each call: case 0 builds the
 * ratio panel from a callback and three MutableStates, case 1 a tool bar from a list, a string, a
 * callback and a Modifier, and any other index an overlay panel from four callbacks. sizeA and
 * sizeB are passed through unchanged.
 */
package com.solnora.ralmera.editor;

public final class ComposeEditorAction implements kotlin.jvm.functions.Function2 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final Object source;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int sizeA;
    public final int sizeB;

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p2 is unboxed before the switch, so a null second argument throws NullPointerException
        // in every case; p1 must be a Composer.
        int p4 = (Integer) p2;
        androidx.compose.runtime.Composer p3 = (androidx.compose.runtime.Composer) p1;
        switch (this.caseIndex) {
            case 0:
                // Here sizeA and sizeB come first, whereas the other two branches pass them after
                // the four object slots.
                return com.solnora.ralmera.editor.CollageEditorKt.ratioPanelContent(sizeA, sizeB, (kotlin.jvm.functions.Function2) source, (androidx.compose.runtime.MutableState) first, (androidx.compose.runtime.MutableState) second, (androidx.compose.runtime.MutableState) third, p3, p4);
            case 1:
                return com.solnora.ralmera.ui.ComponentsKt.toolBarWithModifier((java.util.List) source, (String) first, (kotlin.jvm.functions.Function1) second, (androidx.compose.ui.Modifier) third, sizeA, sizeB, p3, p4);
            default:
                return com.solnora.ralmera.ui.OverlaysKt.overlayPanel((kotlin.jvm.functions.Function1) source, (kotlin.jvm.functions.Function0) first, (kotlin.jvm.functions.Function0) second, (kotlin.jvm.functions.Function0) third, sizeA, sizeB, p3, p4);
        }
    }
    /**
     * Fixed to case 0, so the slots are typed for the ratio panel.
     */
    public ComposeEditorAction(int sizeA, int sizeB, kotlin.jvm.functions.Function2 source, androidx.compose.runtime.MutableState first, androidx.compose.runtime.MutableState second, androidx.compose.runtime.MutableState third) {
        this.caseIndex = 0;
        this.sizeA = sizeA;
        this.sizeB = sizeB;
        this.source = source;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    /**
     * second is declared as kotlin.Function so it accepts the Function1 of case 1 and the
     * Function0 of the overlay branch; the caseIndex given must match the slot types, since a
     * mismatch only surfaces as ClassCastException on invoke.
     */
    public ComposeEditorAction(Object source, Object first, kotlin.Function second, Object third, int sizeA, int sizeB, int caseIndex) {
        this.caseIndex = caseIndex;
        this.source = source;
        this.first = first;
        this.second = second;
        this.third = third;
        this.sizeA = sizeA;
        this.sizeB = sizeB;
    }
}
