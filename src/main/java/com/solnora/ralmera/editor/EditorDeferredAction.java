/*
 * Stores four loosely typed slots and a kind, then forwards them to one of eight composables
 * across the collage, export, pro panel, select and video editors. Typed constructors exist for
 * kinds 2, 4, 5, 6 and 7, and each places its arguments in the slots that the matching invoke
 * branch reads back. Kinds 0, 1 and 3 come only through the general constructor. Slot names say
 * nothing about position in the call, because each branch reorders them to fit its target.
 */
package com.solnora.ralmera.editor;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.media3.exoplayer.ExoPlayer;

import com.solnora.ralmera.Pickers;
import com.solnora.ralmera.export.ExportState;
import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.Clip;
import com.solnora.ralmera.model.CollageLayout;
import com.solnora.ralmera.model.ProEdits;
import com.solnora.ralmera.model.Project;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Composable lambdas taking the Composer and its changed flags.
// `kind` selects which composable call the body makes.
public final class EditorDeferredAction implements Function2 {
    /**
     * The four slots hold different types per kind. For kind 6, `fourth` is the Clip and `first`
     * the Project, while for kind 7 `first` is the Project and `third` the ExoPlayer.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public EditorDeferredAction(Function0 first, Function1 second, ProEdits third, a0.d0_2 fourth) {
        kind = 2;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Slot placement matches branch 4, which reads first as Pickers, fourth as the Z3.t_2 value,
     * third as the Context and second as the Draft.
     */
    public EditorDeferredAction(Pickers first, Z3.t_2 fourth, Draft second, Context third) {
        kind = 4;
        this.first = first;
        this.fourth = fourth;
        this.third = third;
        this.second = second;
    }

    /**
     * Kind 5 sends onProjectChanged the Draft from second, the Project from fourth, then first and
     * third.
     */
    public EditorDeferredAction(Draft second, Project fourth, a0.c0_2 first, a0.b0_2 third) {
        kind = 5;
        this.second = second;
        this.fourth = fourth;
        this.first = first;
        this.third = third;
    }

    /**
     * Sets kind 7, which only the default branch handles, so videoEditorContent receives second,
     * first, third and fourth in that order.
     */
    public EditorDeferredAction(Draft second, Project first, ExoPlayer third, a0.d0_2 fourth) {
        kind = 7;
        this.second = second;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Kind 6 calls clipItem with the Clip from fourth ahead of the Project from first.
     */
    public EditorDeferredAction(Clip fourth, Project first, a0.b0_2 third, Draft second) {
        kind = 6;
        this.fourth = fourth;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * With this constructor the caller supplies kind and must put each value in the slot its
     * branch casts. Kinds 0, 1 and 3 have no typed constructor and rely on this one.
     */
    public EditorDeferredAction(Object fourth, Object first, Object second, Object third, int kind) {
        this.fourth = fourth;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        switch (kind) {
            case 0:
                return CollageEditorKt.cellPickerSection((a0.d0_2) fourth, (Pickers) first,
                        (Draft) second, (CollageLayout) third, (Composer) a, ((Integer) b).intValue());
            case 1:
                return ExportSheetsKt.renderExportStates((ExportState) fourth,
                        (Function0) first, (Function0) second,
                        (Function1) third, (Composer) a, ((Integer) b).intValue());
            case 2:
                return ProPanelsKt.straightenPanel((Function0) first,
                        (Function1) second, (ProEdits) third,
                        (a0.d0_2) fourth, (Composer) a, ((Integer) b).intValue());
            case 3:
                return SelectToolKt.areaTabs((Project) fourth,
                        (Area) first, (SelectState) second,
                        (SelectController) third, (Composer) a, ((Integer) b).intValue());
            case 4:
                return VideoEditorKt.pickMediaForDraft((Pickers) first,
                        (Z3.t_2) fourth, (Context) third,
                        (Draft) second, (Composer) a, ((Integer) b).intValue());
            case 5:
                return VideoEditorKt.onProjectChanged((Draft) second,
                        (Project) fourth, (a0.c0_2) first,
                        (a0.b0_2) third, (Composer) a, ((Integer) b).intValue());
            case 6:
                return VideoEditorKt.clipItem((Clip) fourth, (Project) first,
                        (a0.b0_2) third, (Draft) second,
                        (Composer) a, ((Integer) b).intValue());
            // Kind 7 and any unlisted kind land here, so an unlisted kind needs the kind-7 slot
            // types to get past the casts.
            default:
                return VideoEditorKt.videoEditorContent((Draft) second,
                        (Project) first, (ExoPlayer) third,
                        (a0.d0_2) fourth, (Composer) a, ((Integer) b).intValue());
        }
    }
}
