/*
 * Holds a Context and a Draft. Each call unboxes the Integer argument and passes all three values
 * to an export routine: kind 0 goes to the collage helper and every other kind goes to the photo
 * helper.
 */
package com.solnora.ralmera.editor;

import android.content.Context;

public final class ContextDraftIndexCallback implements P3.c_2 {
    public final int kind;
    public final Context context;
    public final Draft draft;

    public ContextDraftIndexCallback(Context context, Draft draft, int kind) {
        this.kind = kind;
        this.context = context;
        this.draft = draft;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // Unboxing runs before the switch, so a null or non-Integer argument throws for every kind
        // before any export starts.
        int intValue = ((Integer) obj).intValue();
        switch (kind) {
            case 0:
                Draft collageDraft = this.draft;
                return CollageEditorKt.exportBitmap(this.context, collageDraft, intValue);
            default:
                Draft photoDraft = this.draft;
                return PhotoEditorKt.exportScaled(this.context, photoDraft, intValue);
        }
    }
}
