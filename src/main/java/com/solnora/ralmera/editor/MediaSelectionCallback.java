/*
 * Carries one captured value of any type. On each call it casts both that value and the argument
 * to the pair of types the helper for that kind expects. The captured value is stored as Object,
 * so nothing at construction checks it against kind, and a mismatch surfaces only as a
 * ClassCastException inside invoke. Kinds 0 to 10 have explicit cases, and any other value expects
 * an a0.c0_2 with a Project.
 */
package com.solnora.ralmera.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.solnora.ralmera.ai.CloneStroke;
import com.solnora.ralmera.library.SavedLook;
import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.CollageLayout;
import com.solnora.ralmera.model.ExportSettings;
import com.solnora.ralmera.model.MaskPart;
import com.solnora.ralmera.model.Music;
import com.solnora.ralmera.model.Project;
import com.solnora.ralmera.music.Song;

public final class MediaSelectionCallback implements P3.c_2 {
    public final int kind;
    public final Object value;

    /**
     * The caller must pair kind with the value type its case casts to. For example, kind 2 needs a
     * CollageLayout, kind 7 a Song and kind 10 an ExportSettings.
     */
    public MediaSelectionCallback(int kind, Object obj) {
        this.kind = kind;
        this.value = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        // Shared by kinds 3 and 9, which both cast the argument to Project.
        Project it;
        switch (this.kind) {
            case 0:
                // The Float is unboxed, so a null argument throws NullPointerException here.
                float progress = ((Float) obj).floatValue();
                return PhotoEditorKt$PhotoEditor$9$4$1$31$1$1.setDownloadProgress((EraserState) this.value, progress);
            case 1:
                Bitmap bitmap = (Bitmap) obj;
                return PhotoEditorKt$PhotoEditor$onCloneStroke$1$1$np$1.applyCloneStroke((CloneStroke) this.value, bitmap);
            case 2:
                Project it2 = (Project) obj;
                return CollageEditorKt.withLayout((CollageLayout) this.value, it2);
            case 3:
                it = (Project) obj;
                return PhotoEditorKt.applySavedLook((SavedLook) this.value, it);
            case 4:
                return PhotoEditorKt.viewStateBinding((View) this.value, (a0.B_2) obj);
            case 5:
                Area it3 = (Area) obj;
                return SelectController.withEdits((P3.c_2) this.value, it3);
            case 6:
                Area it4 = (Area) obj;
                return SelectController.withPart((MaskPart) this.value, it4);
            case 7:
                Project it5 = (Project) obj;
                return VideoEditorKt.addSongToProject((Song) this.value, it5);
            case 8:
                // Kind 8 reverses the usual roles: the argument is a Context and the captured
                // value is an ExoPlayer.
                Context context = (Context) obj;
                return VideoEditorKt.createMediaSource((ExoPlayer) this.value, context);
            case 9:
                it = (Project) obj;
                return VideoEditorKt.applyMusic((Music) this.value, it);
            case 10:
                Project project = (Project) obj;
                return VideoEditorKt.applySettings((ExportSettings) this.value, project);
            default:
                Project it7 = (Project) obj;
                return VideoEditorKt.applyPlaybackPosition((a0.c0_2) this.value, it7);
        }
    }
}
