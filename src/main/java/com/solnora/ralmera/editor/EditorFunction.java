/*
 * Holds three stored objects and forwards them with one call-time argument to one of seven calls
 * in CollageEditorKt, PhotoEditorKt, ProPanelsKt and VideoEditorKt, chosen by kind. The names
 * first, second and third say nothing about type, and each branch casts them to what its call
 * needs. The two constructors store their arguments in different field orders.
 */
package com.solnora.ralmera.editor;

import android.content.Context;

import C.D_2;

import P3.c_2;

import Z3.t_2;

import a0.d0_2;

import com.solnora.ralmera.library.SavedLook;
import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.CollageLayout;
import com.solnora.ralmera.model.Overlay;
import com.solnora.ralmera.model.ProEdits;
import com.solnora.ralmera.model.Project;
import com.solnora.ralmera.ui.StickerFlows;

import java.util.List;

import w0.b_2;

public final class EditorFunction implements c_2 {
    // Selects which branch of invoke() runs.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes kind to 5 and stores the arguments in first, second and third in the order given.
     */
    public EditorFunction(c_2 callback, ProEdits proEdits, d0_2 mutableState) {
        this.kind = 5;
        this.first = callback;
        this.second = proEdits;
        this.third = mutableState;
    }

    /**
     * The second argument is stored in third and the third in second, so callers must supply them
     * in this order for the casts in invoke to match.
     */
    public EditorFunction(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.third = obj2;
        this.second = obj3;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Object objPassed = this.first;
                b_2 pointerEventPassed = (b_2) obj;
                // Passing third before second gives the call the general constructor's arguments
                // in the order they were supplied; kinds 1 to 4 and the default do the same.
                return CollageEditorKt$CollageEditor$3$3$1$1$2$1.startDrag((List) objPassed, (d0_2) this.third, (d0_2) this.second, pointerEventPassed);
            case 1:
                return CollageEditorKt.onOverlayTapped((Draft) this.first, (d0_2) this.third, (d0_2) this.second, (Overlay) obj);
            case 2:
                return CollageEditorKt.onOverlayClicked((StickerFlows) this.first, (d0_2) this.third, (d0_2) this.second, (Overlay) obj);
            case 3:
                Object objPassed2 = this.first;
                D_2 scopePassed = (D_2) obj;
                return CollageEditorKt.layoutGridItems((List) objPassed2, (CollageLayout) this.third, (c_2) this.second, scopePassed);
            case 4:
                Object objPassed3 = this.first;
                SelectController selectionPassed = (SelectController) this.third;
                Area areaPassed = (Area) this.second;
                SavedLook lookPassed = (SavedLook) obj;
                return PhotoEditorKt.applySavedLookToArea((Project) objPassed3, selectionPassed, areaPassed, lookPassed);
            // Kind 5 reads second and then third in field order, which matches the dedicated
            // constructor's unswapped layout.
            case 5:
                Object objPassed4 = this.first;
                ProEdits proEditsPassed = (ProEdits) this.second;
                List listPassed = (List) obj;
                return ProPanelsKt.updateCurveList((c_2) objPassed4, proEditsPassed, (d0_2) this.third, listPassed);
            // Kind 6 and any other unlisted value end here; the Boolean argument is unboxed, so
            // null throws.
            default:
                Object objPassed5 = this.first;
                Project projectPassed = (Project) this.second;
                return VideoEditorKt.exportWithPermission((t_2) objPassed5, (Context) this.third, projectPassed, ((Boolean) obj).booleanValue());
        }
    }
}
