/*
 * Binds a fixed x,y pair to a one-argument callback and forwards each call, with those
 * coordinates, to one of two static helpers chosen by kind. Kind 0 expects a Project argument and
 * any other kind expects an Area.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.Project;

public final class AreaProjectCallback implements P3.c_2 {
    public final int kind;
    public final float x;
    public final float y;

    public AreaProjectCallback(float x, float y, int kind) {
        this.kind = kind;
        this.x = x;
        this.y = y;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Project it = (Project) obj;
                float x = this.x;
                float y = this.y;
                return PhotoEditorKt$PhotoEditor$9$3$2$2$1.withProEdits(x, y, it);
            // Every kind other than 0, negatives included, lands here. A Project passed to these
            // kinds throws ClassCastException.
            default:
                Area pos = (Area) obj;
                float x2 = this.x;
                float y2 = this.y;
                return PhotoEditorKt$PhotoEditor$9$3$2$3$1.withAreaProEdits(x2, y2, pos);
        }
    }
}
