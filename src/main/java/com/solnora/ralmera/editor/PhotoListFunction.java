/*
 * Applies a stored index and object to the call-time argument. Kinds 0 and 1 forward the index, a
 * CellPhoto or a Uri, and a List to setPhotoAt or setPickedUri. Any other kind passes a g0_2, the
 * index and an f0_2 to cropStickerLayer.
 */
package com.solnora.ralmera.editor;

import P3.c_2;

import android.net.Uri;

import com.solnora.ralmera.model.CellPhoto;

import java.util.List;

import O0.f0_2;
import O0.g0_2;

public final class PhotoListFunction implements c_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final int index;
    public final Object photo;

    /**
     * The argument order is index, then kind, then the stored object, so swapping the two ints
     * silently changes the branch.
     */
    public PhotoListFunction(int i, int i2, Object obj) {
        this.kind = i2;
        this.index = i;
        this.photo = obj;
    }

    /**
     * Fixes kind to 2, so the stored object is a g0_2 and the argument must be an f0_2.
     */
    public PhotoListFunction(g0_2 holder, int i) {
        this.kind = 2;
        this.photo = holder;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                List listPassed = (List) obj;
                return CollageEditorKt$CollageEditor$3$3$1$1$3$1.setPhotoAt(this.index, (CellPhoto) this.photo, listPassed);
            case 1:
                Uri uriPassed = (Uri) this.photo;
                List listPassed2 = (List) obj;
                return CollageEditorKt.setPickedUri(this.index, uriPassed, listPassed2);
            default:
                return PhotoEditorKt.cropStickerLayer((g0_2) this.photo, this.index, (f0_2) obj);
        }
    }
}
