/*
 * Holds three stored objects, and a no-argument invoke forwards them to one of nine calls in
 * SelectToolKt, CollageEditorKt, ExportSheetsKt, PhotoEditorKt, ProPanelsKt and VideoEditorKt,
 * chosen by kind. Despite their names, option, state and controller hold whatever each kind needs,
 * such as a callback, ExportSettings or a Draft. Invoke casts them back in each branch.
 */
package com.solnora.ralmera.editor;

import P3.a_2;
import P3.c_2;
import P3.e_2;

import Z3.t_2;

import a0.b0_2;
import a0.d0_2;

import android.content.Context;

import com.solnora.ralmera.model.AspectOption;
import com.solnora.ralmera.model.ExportSettings;
import com.solnora.ralmera.model.Music;
import com.solnora.ralmera.model.ProEdits;
import com.solnora.ralmera.model.Project;
import com.solnora.ralmera.model.Resolution;

import java.util.List;

public final class SelectOptionThunk implements a_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final Object state;
    public final Object controller;
    public final Object option;

    /**
     * Fixes kind to 6 and stores the List in option, the SelectState in state and the controller
     * in controller.
     */
    public SelectOptionThunk(SelectState selectState, SelectController selectController, List list) {
        this.kind = 6;
        this.state = selectState;
        this.controller = selectController;
        this.option = list;
    }

    /**
     * Stores the first argument in option, the second in state and the third in controller, with
     * kind last.
     */
    public SelectOptionThunk(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.option = obj;
        this.state = obj2;
        this.controller = obj3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Every branch except 6 passes option, state and controller in that order, so the
                // call sees the general constructor's arguments as they were supplied.
                return SelectToolKt.onOptionClick((SelOption) this.option, (SelectState) this.state, (SelectController) this.controller);
            case 1:
                e_2 callback = (e_2) this.option;
                return CollageEditorKt.selectAspect(callback, (AspectOption) this.state, (d0_2) this.controller);
            case 2:
                e_2 callback2 = (e_2) this.option;
                return CollageEditorKt.applyRatioInput(callback2, (d0_2) this.state, (d0_2) this.controller);
            case 3:
                c_2 callback3 = (c_2) this.option;
                ExportSettings stateSettings = (ExportSettings) this.state;
                Resolution resPassed = (Resolution) this.controller;
                return ExportSheetsKt.changeResolution(callback3, stateSettings, resPassed);
            case 4:
                EraserState eraserPassed = (EraserState) this.option;
                t_2 scopePassed = (t_2) this.state;
                Context contextPassed = (Context) this.controller;
                return PhotoEditorKt.applyEraser(eraserPassed, scopePassed, contextPassed);
            case 5:
                c_2 lookPassed = (c_2) this.option;
                c_2 callback4 = (c_2) this.state;
                ProEdits adjPassed = (ProEdits) this.controller;
                return ProPanelsKt.resetWarmth(lookPassed, callback4, adjPassed);
            case 6:
                SelectController controllerPassed = (SelectController) this.controller;
                // Kind 6 reorders the fields to state, controller, list, which matches the
                // dedicated constructor's argument order.
                return SelectToolKt.startModelDownload((SelectState) this.state, controllerPassed, (List) this.option);
            case 7:
                c_2 callback5 = (c_2) this.option;
                Music musicPassed = (Music) this.state;
                d0_2 volumePassed = (d0_2) this.controller;
                return VideoEditorKt.updateMusic(callback5, musicPassed, volumePassed);
            // Kind 8 and any other unlisted value reach saveProjectChanges with a Draft, a Project
            // and a b0_2; a mismatched kind fails at the first cast.
            default:
                Draft draftPassed = (Draft) this.option;
                Project projectPassed = (Project) this.state;
                b0_2 tickPassed = (b0_2) this.controller;
                return VideoEditorKt.saveProjectChanges(draftPassed, projectPassed, tickPassed);
        }
    }
}
