/*
 * Turns a two-argument call into one of five panels picked by kind: the photo export sheet, an
 * action row, an overlay icon panel, a manage-screen body or a sticker tile. Four constructors
 * fill the same fields with different types. Because stateA and stateB are plain Objects, invoke
 * casts them back according to kind.
 */
package com.solnora.ralmera.editor;

import P3.a_2;

import com.solnora.ralmera.ui.OverlaysKt;
import com.solnora.ralmera.ui.StickerFlowsKt;

import java.util.Set;

public final class OverlayStickerAdapter implements P3.e_2 {
    public final int kind;
    public final Object stateA;
    public final Object stateB;
    public final boolean flag;
    public final a_2 action;
    public final int count;

    /**
     * Unlike the other three, this constructor takes kind from its last argument. stateB must
     * therefore match what invoke casts it to for that kind: a String for kind 1, or a D0.f_2 for
     * kind 2.
     */
    public OverlayStickerAdapter(String str, Object obj, boolean z, a_2 action, int i, int i2) {
        this.kind = i2;
        this.stateA = str;
        this.stateB = obj;
        this.flag = z;
        this.action = action;
        this.count = i;
    }

    public OverlayStickerAdapter(String str, boolean z, P3.f_2 content, a_2 action, int i) {
        this.kind = 4;
        this.stateA = str;
        this.flag = z;
        this.stateB = content;
        this.action = action;
        this.count = i;
    }

    /**
     * Here stateA holds the second action and stateB holds the Set, and manageScreenBody receives
     * them in that order.
     */
    public OverlayStickerAdapter(boolean z, int i, a_2 action, a_2 secondAction, Set set) {
        this.kind = 3;
        this.flag = z;
        this.count = i;
        this.action = action;
        this.stateA = secondAction;
        this.stateB = set;
    }

    /**
     * stateA and stateB hold the two P3.c_2 callbacks that the export sheet receives, in this
     * order.
     */
    public OverlayStickerAdapter(boolean z, a_2 action, P3.c_2 first, P3.c_2 second, int i) {
        this.kind = 0;
        this.flag = z;
        this.action = action;
        this.stateA = first;
        this.stateB = second;
        this.count = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any kind outside 0 to 3 reaches stickerTile, which expects the field layout set by the
        // kind 4 constructor.
        switch (this.kind) {
            case 0:
                return ExportSheetsKt.renderPhotoExportSheet(this.flag, this.action, (P3.c_2) this.stateA, (P3.c_2) this.stateB, this.count, (a0.k_2) obj, ((Integer) obj2).intValue());
            case 1:
                return PhotoEditorKt.actionRow((String) this.stateA, (String) this.stateB, this.flag, this.action, this.count, (a0.k_2) obj, ((Integer) obj2).intValue());
            case 2:
                return OverlaysKt.overlayIconPanel((String) this.stateA, (D0.f_2) this.stateB, this.flag, this.action, this.count, (a0.k_2) obj, ((Integer) obj2).intValue());
            case 3:
                return StickerFlowsKt.manageScreenBody(this.flag, this.count, this.action, (a_2) this.stateA, (Set) this.stateB, (a0.k_2) obj, ((Integer) obj2).intValue());
            default:
                return StickerFlowsKt.stickerTile((String) this.stateA, this.flag, (P3.f_2) this.stateB, this.action, this.count, (a0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
