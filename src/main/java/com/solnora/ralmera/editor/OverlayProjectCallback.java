/*
 * Applies one captured Overlay to the Project passed in, routing to one of fifteen helpers by
 * kind. Kinds 0 to 4 go to CollageEditorKt, 5 to 9 to PhotoEditorKt, 10 to 13 to VideoEditorKt,
 * and 14 or any other value to VideoEditorKt.addOverlayToProject2.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Overlay;
import com.solnora.ralmera.model.Project;

public final class OverlayProjectCallback implements P3.c_2 {
    public final int kind;
    public final Overlay overlay;

    public OverlayProjectCallback(Overlay overlay, int kind) {
        this.kind = kind;
        this.overlay = overlay;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast to Project runs before the switch, so a non-Project argument fails for every
        // kind, out-of-range kinds included.
        Project it = (Project) obj;
        int kind = this.kind;
        Overlay overlay = this.overlay;
        // Several helper names repeat across editors, so the kind, not the method name, decides
        // which one runs. For example, removeOverlay exists in PhotoEditorKt (kind 9) and in
        // VideoEditorKt (kind 12), and addOverlayToProject in both (kinds 8 and 13).
        switch (kind) {
            case 0:
                return CollageEditorKt.withOverlayReplaced(overlay, it);
            case 1:
                return CollageEditorKt.dropOverlay(overlay, it);
            case 2:
                return CollageEditorKt.updateOverlayInProject(overlay, it);
            case 3:
                return CollageEditorKt.dropOverlayFromTray(overlay, it);
            case 4:
                return CollageEditorKt.withOverlayUpdated(overlay, it);
            case 5:
                return PhotoEditorKt.overlayProject(overlay, it);
            case 6:
                return PhotoEditorKt.overlayProjectSecond(overlay, it);
            case 7:
                return PhotoEditorKt.addOverlayToProject2(overlay, it);
            case 8:
                return PhotoEditorKt.addOverlayToProject(overlay, it);
            case 9:
                return PhotoEditorKt.removeOverlay(overlay, it);
            case 10:
                return VideoEditorKt.attachOverlay(overlay, it);
            case 11:
                return VideoEditorKt.removeOverlay2(overlay, it);
            case 12:
                return VideoEditorKt.removeOverlay(overlay, it);
            case 13:
                return VideoEditorKt.addOverlayToProject(overlay, it);
            default:
                return VideoEditorKt.addOverlayToProject2(overlay, it);
        }
    }
}
