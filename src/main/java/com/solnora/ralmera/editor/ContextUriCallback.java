/*
 * Captures a Context and forwards the single argument to one of two loaders. Kind 0 treats the
 * argument as a Bitmap for removeBackground, and any other kind treats it as a Uri for
 * loadPickedVideo.
 */
package com.solnora.ralmera.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public final class ContextUriCallback implements P3.c_2 {
    public final int kind;
    public final Context context;

    public ContextUriCallback(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Bitmap input = (Bitmap) obj;
                return PhotoEditorKt$PhotoEditor$9$4$1$35$1$1$np$1.removeBackground(this.context, input);
            // The cast runs only inside the chosen branch, so a Bitmap sent to a non-zero kind
            // fails here with ClassCastException.
            default:
                Uri uri = (Uri) obj;
                return VideoEditorKt.loadPickedVideo(this.context, uri);
        }
    }
}
