/*
 * Pairs two stored objects with one call-time argument and forwards all three to one of nine calls
 * in CollageEditorKt, EraserKt, SelectToolKt, SelectController, ProPanelsKt and VideoEditorKt,
 * chosen by kind. The fields first and second carry different types for each kind. The casts in
 * invoke are the only place those types are enforced.
 */
package com.solnora.ralmera.editor;

import P3.c_2;

import a0.b1_2;
import a0.d0_2;

import androidx.media3.exoplayer.ExoPlayer;

import com.solnora.ralmera.Pickers;
import com.solnora.ralmera.library.SavedLook;
import com.solnora.ralmera.model.CollageLayout;
import com.solnora.ralmera.model.Music;
import com.solnora.ralmera.model.Project;
import com.solnora.ralmera.ui.StickerFlows;

import java.util.List;

import K0.C_2;
import w0.b_2;

public final class EditorCallbackFunction implements c_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Stores the objects unchanged with kind last; nothing is validated until invoke casts them.
     */
    public EditorCallbackFunction(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Both stored values are cast to Integer and passed on boxed, so a null is
                // forwarded here rather than unboxed.
                Integer secondPassed = (Integer) this.second;
                List listPassed = (List) obj;
                return CollageEditorKt$CollageEditor$3$3$1$1$2$1.swapCells((Integer) this.first, secondPassed, listPassed);
            case 1:
                Object objPassed = this.first;
                d0_2 callbackPassed = (d0_2) this.second;
                return EraserKt$CircleLayer$1$3$1.onDragStart((EraserState) objPassed, callbackPassed, (b_2) obj);
            case 2:
                b1_2 statePassed = (b1_2) this.first;
                C_2 modifierPassed = (C_2) this.second;
                return SelectToolKt$SelectLayer$1$mod$1$1.handlePointer(statePassed, modifierPassed, (b_2) obj);
            case 3:
                CollageLayout layoutPassed = (CollageLayout) this.first;
                c_2 callbackPassed2 = (c_2) this.second;
                Project projectPassed = (Project) obj;
                return CollageEditorKt.withCells(layoutPassed, callbackPassed2, projectPassed);
            case 4:
                StickerFlows flowsPassed = (StickerFlows) this.first;
                Pickers pickersPassed = (Pickers) this.second;
                // The argument is unboxed here, so a null Boolean throws NullPointerException in
                // this branch.
                return CollageEditorKt.uploadStickers(flowsPassed, pickersPassed, ((Boolean) obj).booleanValue());
            case 5:
                SavedLook lookPassed = (SavedLook) this.first;
                d0_2 callbackPassed3 = (d0_2) this.second;
                String namePassed = (String) obj;
                return ProPanelsKt.renameSavedLook(lookPassed, callbackPassed3, namePassed);
            case 6:
                // The stored id and callback come before the Project in the call, and the Project
                // arrives with each invocation.
                String idPassed = (String) this.first;
                c_2 callbackPassed4 = (c_2) this.second;
                Project projectPassed2 = (Project) obj;
                return SelectController.mapAreaById(idPassed, callbackPassed4, projectPassed2);
            case 7:
                Draft draftPassed = (Draft) this.first;
                ExoPlayer playerPassed = (ExoPlayer) this.second;
                return VideoEditorKt.playMusicTrack(draftPassed, playerPassed, (Music) obj);
            // Kind 8 and any other unlisted value land here, needing first as a c_2, second as a
            // Music and a non-null Float argument.
            default:
                c_2 callbackPassed6 = (c_2) this.first;
                Music musicPassed = (Music) this.second;
                float volumePassed = ((Float) obj).floatValue();
                return VideoEditorKt.musicVolumeChanged(callbackPassed6, musicPassed, volumePassed);
        }
    }
}
