/*
 * Captures a Pickers, a Z3.t_2 value, a Draft and an Android Context. On the no-argument invoke it
 * passes all four, in that order, to one of three VideoEditorKt functions picked by kind.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import android.content.Context;

import com.solnora.ralmera.Pickers;

public final class DraftLoaderAction implements a_2 {
    public final int kind;
    public final Pickers firstArgument;
    public final Z3.t_2 secondArgument;
    public final Draft state;
    public final Context context;
    public DraftLoaderAction(Pickers pickers, Z3.t_2 state, Draft context, Context context2, int i) {
        // The last constructor argument is the kind: 0 calls pickAndImportMedia, 1 calls
        // openPickers, and any other value calls pickVideoMedia. Invoke adds no inputs, so the
        // call depends only on these captured values.
        int i2 = i;
        this.kind = i2;
        this.firstArgument = pickers;
        this.secondArgument = state;
        this.state = context;
        this.context = context2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return VideoEditorKt.pickAndImportMedia(this.firstArgument, this.secondArgument, this.state, this.context);
            case 1:
                return VideoEditorKt.openPickers(this.firstArgument, this.secondArgument, this.state, this.context);
            default:
                return VideoEditorKt.pickVideoMedia(this.firstArgument, this.secondArgument, this.state, this.context);
        }
    }
}
