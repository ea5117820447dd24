/*
 * Wraps a single a0.d0_2 in a no-argument action and routes each call to one of thirty helpers by
 * kind, passing only that captured value. No argument is read, so the kind chosen at construction
 * is the only input. Cases run from 0 to 28, and any other value calls
 * VideoEditorKt.resetDraftState.
 */
package com.solnora.ralmera.editor;

public final class SectionLayerAction implements P3.a_2 {
    public final int kind;
    public final a0.d0_2 state;

    /**
     * Nothing checks kind against 0 to 28. An unknown kind does not fail; it runs the default
     * helper.
     */
    public SectionLayerAction(int kind, a0.d0_2 mutableState) {
        this.kind = kind;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Groups by kind: 0 goes to EraserKt, 1 to 4 to CollageEditorKt, 5 and 6 to
        // ExportSheetsKt, 7 to 16 to PhotoEditorKt, 17 to 27 to ProPanelsKt, and 28 and above to
        // VideoEditorKt.
        switch (this.kind) {
            case 0:
                return EraserKt$CircleLayer$1$3$1.circleLayerAction(this.state);
            case 1:
                return CollageEditorKt.clearSelectedOverlay(this.state);
            case 2:
                return CollageEditorKt.closeExportSheet(this.state);
            case 3:
                return CollageEditorKt.openPanel(this.state);
            case 4:
                return CollageEditorKt.showCustomRatio(this.state);
            // Kinds 5 and 6 call clearFlag and setFlag on the same captured value, so swapping the
            // two kinds swaps which helper runs.
            case 5:
                return ExportSheetsKt.clearFlag(this.state);
            case 6:
                return ExportSheetsKt.setFlag(this.state);
            case 7:
                return PhotoEditorKt.areaStateBitmap(this.state);
            case 8:
                return PhotoEditorKt.layerStateFour(this.state);
            case 9:
                return PhotoEditorKt.loadBitmap(this.state);
            case 10:
                return PhotoEditorKt.stateLayer(this.state);
            case 11:
                return PhotoEditorKt.loadPreviewBitmap(this.state);
            case 12:
                return PhotoEditorKt.readPhotoState(this.state);
            case 13:
                return PhotoEditorKt.closeEditor(this.state);
            case 14:
                return PhotoEditorKt.bitmapFromState(this.state);
            case 15:
                return PhotoEditorKt.layerPanel(this.state);
            case 16:
                return PhotoEditorKt.handleDraftTap(this.state);
            case 17:
                return ProPanelsKt.looksToggle(this.state);
            case 18:
                return ProPanelsKt.toggleLooksSection(this.state);
            case 19:
                return ProPanelsKt.looksPanel(this.state);
            case 20:
                return ProPanelsKt.toggleToolTip(this.state);
            case 21:
                return ProPanelsKt.toggleStraighten(this.state);
            case 22:
                return ProPanelsKt.warmthHandler(this.state);
            case 23:
                return ProPanelsKt.toggleLooksFlag(this.state);
            case 24:
                return ProPanelsKt.toggleLooksGrid(this.state);
            case 25:
                return ProPanelsKt.toggleColorPanel(this.state);
            case 26:
                return ProPanelsKt.toggleColorSection(this.state);
            case 27:
                return ProPanelsKt.cloneToggle(this.state);
            case 28:
                return VideoEditorKt.confirmDialog(this.state);
            // Reached by kind 29 and by every value not matched above, including negatives, so a
            // mistyped kind calls resetDraftState instead of throwing.
            default:
                return VideoEditorKt.resetDraftState(this.state);
        }
    }
}
