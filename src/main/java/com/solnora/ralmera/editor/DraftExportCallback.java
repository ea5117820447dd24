/*
 * Packs up to four captured values into generic slots. On each call it casts them back to the
 * types the helper for that kind needs, then forwards the single call argument. The general
 * constructor serves kinds 0, 3 and 4, while kinds 1 and 2 have dedicated constructors that fix
 * the kind and fill the slots in a set order. What primary, secondary and tertiary hold therefore
 * differs per kind.
 */
package com.solnora.ralmera.editor;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.media3.exoplayer.ExoPlayer;

import com.solnora.ralmera.model.Project;

public final class DraftExportCallback implements P3.c_2 {
    public final int kind;
    public final a0.d0_2 state;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * The caller must supply runtime types that match the casts in the case for kind. For example,
     * kind 0 needs a K0.C_2, a Draft and a Bitmap in primary, secondary and tertiary.
     */
    public DraftExportCallback(int kind, a0.d0_2 mutableState, Object obj, Object obj2, Object obj3) {
        this.kind = kind;
        this.primary = obj;
        this.secondary = obj2;
        this.tertiary = obj3;
        this.state = mutableState;
    }

    /**
     * Always builds kind 1, with the launcher in primary, the Context in secondary and the second
     * a0.d0_2 in tertiary, which is the order case 1 casts them back in.
     */
    public DraftExportCallback(Z3.t_2 activityLauncher, a0.d0_2 mutableState, Context context, a0.d0_2 mutableState2) {
        this.kind = 1;
        this.primary = activityLauncher;
        this.state = mutableState;
        this.secondary = context;
        this.tertiary = mutableState2;
    }

    /**
     * Always builds kind 2, with the Draft in secondary and the Project in tertiary, matching the
     * casts in case 2.
     */
    public DraftExportCallback(Draft draft, a0.d0_2 mutableState, Z3.t_2 activityLauncher, Project project) {
        this.kind = 2;
        this.secondary = draft;
        this.state = mutableState;
        this.primary = activityLauncher;
        this.tertiary = project;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                w0.b_2 pos = (w0.b_2) obj;
                Draft draft = (Draft) this.secondary;
                return PhotoEditorKt$PhotoEditor$9$3$2$2$1.sampleColor((K0.C_2) this.primary, draft, (Bitmap) this.tertiary, this.state, pos);
            case 1:
                // The argument is unboxed to boolean, so a null argument throws
                // NullPointerException.
                return VideoEditorKt$MusicPanel$1$6$1.onMusicPermissionResult((Z3.t_2) this.primary, this.state, (Context) this.secondary, (a0.d0_2) this.tertiary, ((Boolean) obj).booleanValue());
            case 2:
                a0.B_2 value = (a0.B_2) obj;
                return PhotoEditorKt.layerStateProject((Draft) this.secondary, this.state, (Z3.t_2) this.primary, (Project) this.tertiary, value);
            case 3:
                String value2 = (String) obj;
                return ProPanelsKt.applyLookName((P3.a_2) this.primary, (Project) this.secondary, (P3.a_2) this.tertiary, this.state, value2);
            // Reached by kind 4 and by any kind not matched above. It expects ExoPlayer instances
            // in both primary and tertiary.
            default:
                a0.B_2 pos2 = (a0.B_2) obj;
                Draft draft2 = (Draft) this.secondary;
                return VideoEditorKt.playbackEffect((ExoPlayer) this.primary, draft2, (ExoPlayer) this.tertiary, this.state, pos2);
        }
    }
}
