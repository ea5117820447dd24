/*
 * Captures a List, and for each Project passed in forwards both to one of three helpers chosen by
 * kind: 0 goes to copyProjectWithClips, 1 to withClips and anything else to applyClipList.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Project;

import java.util.List;

public final class ListProjectCallback implements P3.c_2 {
    public final int kind;
    public final List list;

    public ListProjectCallback(int kind, List list) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        // The Project cast precedes the switch, so every kind rejects a non-Project argument in
        // the same way.
        Project it = (Project) obj;
        switch (this.kind) {
            case 0:
                return VideoEditorKt$VideoEditor$9$6$1$1$1.copyProjectWithClips(this.list, it);
            case 1:
                return VideoEditorKt$VideoEditor$9$7$1$1$1$1$1.withClips(this.list, it);
            default:
                return VideoEditorKt.applyClipList(this.list, it);
        }
    }
}
