/*
 * Captures three values and a kind. On invoke it casts them to the argument types of one of five
 * composables from the collage, eraser, select and video editors, and calls it with the composer
 * and changed flags. The general constructor leaves the caller to pick kind and matching value
 * types, while the second constructor fixes kind 4 for the clip tool panel.
 */
package com.solnora.ralmera.editor;

import androidx.compose.runtime.Composer;

import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.Clip;
import com.solnora.ralmera.model.CollageLayout;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class EditorClipAction implements Function2 {
    public final Object item;
    public final Object state;
    public final Object handler;
    public final int kind;

    /**
     * No checks happen here. item, state and handler are cast only when invoke runs, so a kind
     * that does not match their types shows up there as a ClassCastException.
     */
    public EditorClipAction(Object item, Object state, Object handler, int kind) {
        this.item = item;
        this.state = state;
        this.handler = handler;
        this.kind = kind;
    }

    /**
     * Fixes kind 4, so invoke reaches clipToolPanel with this Clip as item and this Draft as
     * state.
     */
    public EditorClipAction(a0.b0_2 handler, Clip item, Draft state) {
        this.handler = handler;
        this.item = item;
        this.state = state;
        kind = 4;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        switch (kind) {
            case 0:
                return CollageEditorKt.layoutPanelContent(
                        (CollageLayout) item,
                        (Function1) state,
                        (a0.b0_2) handler,
                        (Composer) a,
                        ((Integer) b).intValue()
                );
            case 1:
                return EraserKt.aiCardBody(
                        (String) item,
                        (String) state,
                        (Function2) handler,
                        (Composer) a,
                        ((Integer) b).intValue()
                );
            case 2:
                return SelectToolKt.areaEditRow(
                        (Area) item,
                        (SelectState) state,
                        (SelectController) handler,
                        (Composer) a,
                        ((Integer) b).intValue()
                );
            case 3:
                return VideoEditorKt.trimClipPanel(
                        (Clip) item,
                        (a0.d0_2) state,
                        (Function2) handler,
                        (Composer) a,
                        ((Integer) b).intValue()
                );
            // Reached by kind 4 and by any value outside 0 to 3. Here the handler is passed first,
            // unlike the other branches, where item leads.
            default:
                return VideoEditorKt.clipToolPanel(
                        (a0.b0_2) handler,
                        (Clip) item,
                        (Draft) state,
                        (Composer) a,
                        ((Integer) b).intValue()
                );
        }
    }
}
