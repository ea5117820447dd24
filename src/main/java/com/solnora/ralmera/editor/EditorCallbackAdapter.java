/*
 * Routes a single incoming value into an edit on one captured draft. The kind field chooses among
 * twenty-five handlers spread over CollageEditorKt, PhotoEditorKt and VideoEditorKt. Because an
 * instance keeps its kind for its whole life, a different handler needs a different instance. The
 * argument is cast to the type its handler takes (a Uri, layout, overlay, float, crop rect, edits,
 * adjustments, name, saved look, boolean, song or export settings), and the handler's result is
 * returned unchanged.
 */
package com.solnora.ralmera.editor;

import android.net.Uri;

import com.solnora.ralmera.library.SavedLook;
import com.solnora.ralmera.model.Adjustments;
import com.solnora.ralmera.model.CollageLayout;
import com.solnora.ralmera.model.CropRect;
import com.solnora.ralmera.model.ExportSettings;
import com.solnora.ralmera.model.Overlay;
import com.solnora.ralmera.model.ProEdits;
import com.solnora.ralmera.music.Song;

public final class EditorCallbackAdapter implements P3.c_2 {
    /**
     * Values 0 to 23 select an explicit case, and 24 or any other value, including a negative one,
     * reaches the default case, VideoEditorKt.updateOverlay.
     */
    public final int kind;
    public final Draft draft;

    public EditorCallbackAdapter(Draft draft, int i) {
        this.kind = i;
        this.draft = draft;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // A wrong argument type fails at the cast with ClassCastException before the
                // handler runs, for example a String given to kind 0.
                return CollageEditorKt.replaceSourceUri(this.draft, (Uri) obj);
            case 1:
                return CollageEditorKt.updateLayout(this.draft, (CollageLayout) obj);
            case 2:
                return CollageEditorKt.replaceOverlayInDraft(this.draft, (Overlay) obj);
            case 3:
                // Cases 3 to 5 unbox a Float, so a null or an Integer argument throws instead of
                // reaching the setter.
                return CollageEditorKt.setSpacing(this.draft, ((Float) obj).floatValue());
            case 4:
                return CollageEditorKt.setBorder(this.draft, ((Float) obj).floatValue());
            case 5:
                return CollageEditorKt.setCorner(this.draft, ((Float) obj).floatValue());
            case 6:
                return CollageEditorKt.selectOverlay(this.draft, (Overlay) obj);
            case 7:
                return PhotoEditorKt.cropDraft(this.draft, (CropRect) obj);
            case 8:
                return PhotoEditorKt.addOverlayToDraft(this.draft, (Overlay) obj);
            case 9:
                return PhotoEditorKt.draftProEdits(this.draft, (ProEdits) obj);
            case 10:
                return PhotoEditorKt.draftEdits(this.draft, (ProEdits) obj);
            case 11:
                return PhotoEditorKt.applyDraftAdjustments(this.draft, (Adjustments) obj);
            case 12:
                return PhotoEditorKt.overlayOnDraft(this.draft, (Overlay) obj);
            case 13:
                return PhotoEditorKt.renameDraft(this.draft, (String) obj);
            case 14:
                return PhotoEditorKt.setPhotoSource(this.draft, (Uri) obj);
            case 15:
                return PhotoEditorKt.cropDraftWithRect(this.draft, (CropRect) obj);
            case 16:
                return PhotoEditorKt.draftSavedLook(this.draft, (SavedLook) obj);
            case 17:
                return PhotoEditorKt.commitDraftEdits(this.draft, (ProEdits) obj);
            case 18:
                return PhotoEditorKt.draftEditsAlt(this.draft, (ProEdits) obj);
            case 19:
                return PhotoEditorKt.applyProEdits(this.draft, (ProEdits) obj);
            case 20:
                // Case 20 unboxes a Boolean, so a null argument throws NullPointerException.
                return VideoEditorKt.toggleDraftFlag(this.draft, ((Boolean) obj).booleanValue());
            case 21:
                return VideoEditorKt.applySongToDraft(this.draft, (Song) obj);
            case 22:
                return VideoEditorKt.deleteOverlay(this.draft, (Overlay) obj);
            case 23:
                return VideoEditorKt.applyExportSettings(this.draft, (ExportSettings) obj);
            default:
                return VideoEditorKt.updateOverlay(this.draft, (Overlay) obj);
        }
    }
}
