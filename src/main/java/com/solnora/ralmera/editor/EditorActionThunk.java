/*
 * Holds two stored objects and a kind code, and a no-argument invoke forwards them to one of
 * eighteen calls in CollageEditorKt, ExportSheetsKt, PhotoEditorKt, ProPanelsKt, SelectToolKt and
 * VideoEditorKt. The type of first and second depends entirely on kind, and invoke casts them
 * back. A thunk built with a kind that does not match its objects therefore fails with
 * ClassCastException only when it is invoked, not when it is built.
 */
package com.solnora.ralmera.editor;

import P3.a_2;
import P3.c_2;
import P3.e_2;

import a0.c0_2;
import a0.d0_2;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.solnora.ralmera.ai.ColorEngine;
import com.solnora.ralmera.ai.ImageOps;
import com.solnora.ralmera.export.ExportState;
import com.solnora.ralmera.library.SavedLook;
import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.Project;
import com.solnora.ralmera.music.Song;

import java.util.List;

import o0.q_2;
import o0.t_2;

public final class EditorActionThunk implements a_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Both objects are stored as given, with the kind last; nothing checks that kind matches the
     * object types.
     */
    public EditorActionThunk(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 16 each map to one call; 17 and any other value, negatives included, fall to
        // updateTracks, which needs first to be a List and second a Draft.
        switch (this.kind) {
            case 0:
                return CollageEditorKt.renderBitmap((Project) this.first, (t_2) this.second);
            case 1:
                return ExportSheetsKt.invokeWithUri((c_2) this.first, (ExportState.Done) this.second);
            // Kinds 2, 3 and 4 all take an EraserState as second, paired with a Draft, a q_2 or a
            // Context as first.
            case 2:
                EraserState eraserStatePassed = (EraserState) this.second;
                return PhotoEditorKt.eraserDraft((Draft) this.first, eraserStatePassed);
            case 3:
                EraserState eraserStatePassed2 = (EraserState) this.second;
                return PhotoEditorKt.runEraser((q_2) this.first, eraserStatePassed2);
            case 4:
                EraserState eraserStatePassed3 = (EraserState) this.second;
                return PhotoEditorKt.eraserPanel((Context) this.first, eraserStatePassed3);
            case 5:
                // Kinds 5 to 8 all need first to be a c_2 and differ only in what second holds.
                return ProPanelsKt.saveLookName((c_2) this.first, (d0_2) this.second);
            case 6:
                SavedLook savedLookPassed = (SavedLook) this.second;
                return ProPanelsKt.selectLook((c_2) this.first, savedLookPassed);
            case 7:
                ColorEngine.Look lookPassed = (ColorEngine.Look) this.second;
                return ProPanelsKt.applyLook((c_2) this.first, lookPassed);
            case 8:
                ImageOps.Filter filterPassed = (ImageOps.Filter) this.second;
                return ProPanelsKt.looksFilter((c_2) this.first, filterPassed);
            case 9:
                return ProPanelsKt.onLookAction((SavedLook) this.first, (a_2) this.second);
            case 10:
                String channelPassed = (String) this.first;
                // The call takes second before first, so the channel String sits in first even
                // though it is the call's second argument.
                return ProPanelsKt.CurvesChoice((d0_2) this.second, channelPassed);
            case 11:
                return SelectToolKt.setEditTool((SelectState) this.first, (String) this.second);
            case 12:
                return SelectToolKt.selectArea((SelectState) this.first, (Area) this.second);
            case 13:
                return VideoEditorKt.attachPlayerState((ExoPlayer) this.first, (d0_2) this.second);
            case 14:
                return VideoEditorKt.trimPanelAction((e_2) this.first, (d0_2) this.second);
            case 15:
                return VideoEditorKt.onSongSelected((c_2) this.first, (Song) this.second);
            case 16:
                return VideoEditorKt.applyDraftPosition((Draft) this.first, (c0_2) this.second);
            default:
                List listPassed = (List) this.first;
                return VideoEditorKt.updateTracks(listPassed, (Draft) this.second);
        }
    }
}
