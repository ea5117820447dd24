/*
 * Picks one of seven static entries, three from the select tool ComposableSingletons and four from
 * the video editor's, by the kind fixed at construction. It passes the chosen entry the two invoke
 * arguments, cast to a0.k_2 and Integer.
 */
package com.solnora.ralmera.editor;

public final class ComposableSingletonsSelectFunction implements P3.e_2 {
    public final int kind;
    public ComposableSingletonsSelectFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Kinds 0 to 5 are explicit, and 6 and every other value call redoButton. The Integer is
        // not unboxed, so null is passed on as is.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$SelectToolKt.invertColorsIcon((a0.k_2) p0, (Integer) p1);
            case 1:
                return ComposableSingletons$SelectToolKt.selectToolIcon((a0.k_2) p0, (Integer) p1);
            case 2:
                return ComposableSingletons$SelectToolKt.addLabel((a0.k_2) p0, (Integer) p1);
            case 3:
                return ComposableSingletons$VideoEditorKt.undoButton((a0.k_2) p0, (Integer) p1);
            case 4:
                return ComposableSingletons$VideoEditorKt.searchMusicButton((a0.k_2) p0, (Integer) p1);
            case 5:
                return ComposableSingletons$VideoEditorKt.searchIcon((a0.k_2) p0, (Integer) p1);
            default:
                return ComposableSingletons$VideoEditorKt.redoButton((a0.k_2) p0, (Integer) p1);
        }
    }
}
