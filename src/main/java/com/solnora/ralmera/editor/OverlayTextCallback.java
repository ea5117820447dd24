/*
 * Captures a Draft and an a0.d0_2 and forwards both, with the call argument, to a helper picked by
 * kind. Kinds 0, 1, 6 and 8 take an Overlay. Kinds 2 to 5, 7 and any value outside 0 to 8 take a
 * String, used either as an id or as a name.
 */
package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Overlay;

public final class OverlayTextCallback implements P3.c_2 {
    public final int kind;
    public final Draft draft;
    public final a0.d0_2 state;

    public OverlayTextCallback(Draft draft, a0.d0_2 mutableState, int kind) {
        this.kind = kind;
        this.draft = draft;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each cast sits inside its own case. An Overlay sent with a String kind such as 2 throws
        // ClassCastException only after the switch has picked that branch.
        switch (this.kind) {
            case 0:
                Overlay o = (Overlay) obj;
                return CollageEditorKt.replaceOverlayAndSelect(this.draft, this.state, o);
            case 1:
                Overlay it = (Overlay) obj;
                return CollageEditorKt.removeOverlay(this.draft, this.state, it);
            case 2:
                // Kinds 2 and 3 both take an id but call different helpers, removeOverlayById and
                // deleteOverlayById, so the two kinds are not interchangeable.
                String id = (String) obj;
                return CollageEditorKt.removeOverlayById(this.draft, this.state, id);
            case 3:
                String id2 = (String) obj;
                return CollageEditorKt.deleteOverlayById(this.draft, this.state, id2);
            case 4:
                String bId = (String) obj;
                return PhotoEditorKt.selectDraftId(this.draft, this.state, bId);
            case 5:
                String bId2 = (String) obj;
                return PhotoEditorKt.handleDraftId(this.draft, this.state, bId2);
            case 6:
                Overlay o2 = (Overlay) obj;
                return PhotoEditorKt.overlayLayer(this.draft, this.state, o2);
            case 7:
                String name = (String) obj;
                return VideoEditorKt.renameDraft(this.draft, this.state, name);
            case 8:
                Overlay it2 = (Overlay) obj;
                return VideoEditorKt.addOverlayToDraft(this.draft, this.state, it2);
            default:
                String name2 = (String) obj;
                return VideoEditorKt.updateDraftName(this.draft, this.state, name2);
        }
    }
}
