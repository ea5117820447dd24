/*
 * Keeps two strings, a P3.a_2 value and an int. On invoke it hands them, with the two call
 * arguments, to DraftKt.reinvokeEditorRouteAgain when kind is 0, or to reinvokeEditorRoute
 * otherwise.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

public final class DraftPairFunction implements P3.e_2 {
    public final int kind;
    public final String firstArgument;
    public final a_2 secondArgument;
    public final int thirdArgument;
    public final String glyphLabel;
    public DraftPairFunction(String str, String str2, a_2 editorRoute, int i, int i2) {
        // The trailing i2 is the kind. str2 becomes glyphLabel and is passed second, editorRoute
        // is passed third and i fourth.
        int i3 = i2;
        this.kind = i3;
        this.firstArgument = str;
        this.glyphLabel = str2;
        this.secondArgument = editorRoute;
        this.thirdArgument = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return DraftKt.reinvokeEditorRouteAgain(this.firstArgument, this.glyphLabel, this.secondArgument, this.thirdArgument, (a0.k_2) p0, ((Integer) p1).intValue());
            default:
                return DraftKt.reinvokeEditorRoute(this.firstArgument, this.glyphLabel, this.secondArgument, this.thirdArgument, (a0.k_2) p0, ((Integer) p1).intValue());
        }
    }
}
