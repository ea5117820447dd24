/*
 * Zero-argument callback holding a Bitmap and a Draft, which it passes, bitmap first, to
 * makeDraftItem, measureBitmap or buildBitmapList for caseIndex 0, 1 or any other value.
 */
package com.solnora.ralmera.editor;

public final class DraftBitmapThunk implements kotlin.jvm.functions.Function0 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final com.solnora.ralmera.editor.Draft draft;
    public final android.graphics.Bitmap bitmap;

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return com.solnora.ralmera.editor.PhotoEditorKt.makeDraftItem(bitmap, draft);
            case 1:
                return com.solnora.ralmera.editor.PhotoEditorKt.measureBitmap(bitmap, draft);
            // Indices 2 and up, and negatives, all reach buildBitmapList.
            default:
                return com.solnora.ralmera.editor.PhotoEditorKt.buildBitmapList(bitmap, draft);
        }
    }
    /**
     * Two-argument form that defaults to case 0, makeDraftItem.
     */
    public DraftBitmapThunk(android.graphics.Bitmap bitmap, com.solnora.ralmera.editor.Draft draft) {
        this.caseIndex = 0;
        this.draft = draft;
        this.bitmap = bitmap;
    }
    public DraftBitmapThunk(android.graphics.Bitmap bitmap, com.solnora.ralmera.editor.Draft draft, int caseIndex) {
        this.caseIndex = caseIndex;
        this.bitmap = bitmap;
        this.draft = draft;
    }
}
