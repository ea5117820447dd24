/*
 * Renders one of three panels from a two-argument invoke, with the constructor used deciding which
 * one. The Project overload targets CollageEditorKt.collageEditorContent, the String-first
 * overload targets overlayGroupPanel, and the P3.c_2-first overload targets overlayStickerPanel.
 * The Object fields hold different types for each overload, so invoke casts each one back to what
 * its constructor stored.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import com.solnora.ralmera.model.Project;
import com.solnora.ralmera.ui.OverlaysKt;

import java.util.Map;

public final class LayoutRenderer implements P3.e_2 {
    public final int kind;
    /**
     * Holds a Project, an a_2 or a P3.c_2 depending on kind, and reading it under another kind
     * fails at the cast.
     */
    public final Object source;
    public final a_2 action;
    public final Object option;
    public final Object label;
    public final int value;
    public final Object text;
    public final int flags;

    public LayoutRenderer(P3.c_2 source, a_2 action, a_2 option, a_2 label, int value, a_2 text, int flags) {
        // Kind 2 has no explicit case and is served by the default branch in invoke.
        this.kind = 2;
        this.source = source;
        this.action = action;
        this.option = option;
        this.label = label;
        this.value = value;
        this.text = text;
        this.flags = flags;
    }

    public LayoutRenderer(Project source, a_2 action, Map option, String label, String text, int value, int flags) {
        this.kind = 0;
        this.source = source;
        this.action = action;
        this.option = option;
        // In this overload label and text hold Strings and option holds a Map, while in kind 2 the
        // same fields hold a_2 values.
        this.label = label;
        this.text = text;
        this.value = value;
        this.flags = flags;
    }

    public LayoutRenderer(String label, a_2 action, a_2 source, a_2 option, String text, int value, int flags) {
        this.kind = 1;
        this.label = label;
        this.action = action;
        this.source = source;
        this.option = option;
        this.text = text;
        this.value = value;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return CollageEditorKt.collageEditorContent((Project) this.source, this.action, (Map) this.option, (String) this.label, (String) this.text, this.value, this.flags, (a0.k_2) obj, ((Integer) obj2).intValue());
            case 1:
                return OverlaysKt.overlayGroupPanel((String) this.label, this.action, (a_2) this.source, (a_2) this.option, (String) this.text, this.value, this.flags, (a0.k_2) obj, ((Integer) obj2).intValue());
            default:
                // Label is passed before value, and text after it, matching how the kind 2
                // constructor filled the fields.
                return OverlaysKt.overlayStickerPanel((P3.c_2) this.source, this.action, (a_2) this.option, (a_2) this.label, this.value, (a_2) this.text, this.flags, (a0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
