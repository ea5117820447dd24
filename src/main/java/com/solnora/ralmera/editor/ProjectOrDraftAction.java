/*
 * Captures a float and two untyped values. On invoke it calls the CroppingPanel handler for kind
 * 0, or the changeClipSpeed handler for any other kind, casting the stored values to the types
 * that handler needs.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import com.solnora.ralmera.model.Project;

public final class ProjectOrDraftAction implements a_2 {
    public final int kind;
    public final float firstArgument;
    public final Object interactionSource;
    public final Object state;
    public ProjectOrDraftAction(float f, int i, Object obj, Object obj2) {
        // interactionSource receives obj and state receives obj2. For kind 0, obj must be a P3.c_2
        // and obj2 a Project; otherwise they must be a Draft and an a0.b0_2.
        int i2 = i;
        this.kind = i2;
        this.interactionSource = obj;
        this.firstArgument = f;
        this.state = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PhotoEditorKt.CroppingPanel$lambda$28$lambda$27((P3.c_2) this.interactionSource, this.firstArgument, (Project) this.state);
            default:
                return VideoEditorKt.changeClipSpeed$lambda$40((Draft) this.interactionSource, this.firstArgument, (a0.b0_2) this.state);
        }
    }
}
