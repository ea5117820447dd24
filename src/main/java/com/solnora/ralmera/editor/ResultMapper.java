/*
 * Maps a single value to the result of one of fourteen static functions, with kind, fixed at
 * construction, picking which one. No other state is held, so instances differ only by kind.
 * Inputs include bitmaps, frame times, layouts, projects, area edits and areas, each cast to the
 * type its target takes.
 */
package com.solnora.ralmera.editor;

import android.graphics.Bitmap;

import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.AreaEdits;
import com.solnora.ralmera.model.CollageLayout;
import com.solnora.ralmera.model.Project;

public final class ResultMapper implements P3.c_2 {
    /**
     * Values 0 to 12 select explicit cases, and 13 or any other value goes to
     * SelectToolKt.updateArea.
     */
    public final int kind;

    public ResultMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return PhotoEditorKt$PhotoEditor$9$4$1$36$1$1$np$1.onBitmap((Bitmap) obj);
            case 1:
                // Kinds 1 and 2 cast to Long without unboxing, so a null argument reaches the
                // target as null instead of throwing here.
                return VideoEditorKt$VideoEditor$previewAnim$1.startFrame((Long) obj);
            case 2:
                return VideoEditorKt$VideoEditor$previewAnim$1.updateFrame((Long) obj);
            case 3:
                return CollageEditorKt.onLayoutPicked((CollageLayout) obj);
            case 4:
                return Draft.withProject((Project) obj);
            case 5:
                return PhotoEditorKt.updateProject((Project) obj);
            case 6:
                return PhotoEditorKt.updateProjectEdits((Project) obj);
            case 7:
                return PhotoEditorKt.updateProjectState((Project) obj);
            case 8:
                return PhotoEditorKt.mapAreaEdits((AreaEdits) obj);
            case 9:
                return PhotoEditorKt.updateAreaEdits((AreaEdits) obj);
            case 10:
                return ProPanelsKt.onPanelInput((z0.d_2) obj);
            case 11:
                return SelectToolKt.onSelectInput((Y0.x_2) obj);
            case 12:
                return SelectToolKt.mapArea((Area) obj);
            default:
                return SelectToolKt.updateArea((Area) obj);
        }
    }
}
