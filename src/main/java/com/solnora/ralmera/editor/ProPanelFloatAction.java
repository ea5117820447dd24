/*
 * Slider callback for one HSL band: given a Float, it calls updateHslHue, updateHslSaturation or
 * updateHslLuminance for caseIndex 0, 1 or any other value, each with the same band, edits,
 * handler and state.
 */
package com.solnora.ralmera.editor;

public final class ProPanelFloatAction implements kotlin.jvm.functions.Function1 {
    // Picks which of the merged lambda bodies this instance runs.
    public final int caseIndex;
    public final com.solnora.ralmera.model.HslBand band;
    public final com.solnora.ralmera.model.ProEdits edits;
    public final kotlin.jvm.functions.Function1 handler;
    public final androidx.compose.runtime.MutableState state;

    @Override
    public final Object invoke(Object p1) {
        switch (this.caseIndex) {
            case 0:
                // band and edits are the objects captured at construction, not values read when
                // the slider moves, so the callback has to be rebuilt to act on a different
                // ProEdits.
                return com.solnora.ralmera.editor.ProPanelsKt.updateHslHue(band, edits, handler, state, (Float) p1);
            case 1:
                return com.solnora.ralmera.editor.ProPanelsKt.updateHslSaturation(band, edits, handler, state, (Float) p1);
            default:
                return com.solnora.ralmera.editor.ProPanelsKt.updateHslLuminance(band, edits, handler, state, (Float) p1);
        }
    }
    /**
     * caseIndex is the last parameter; the other four are stored as given.
     */
    public ProPanelFloatAction(com.solnora.ralmera.model.HslBand band, com.solnora.ralmera.model.ProEdits edits, kotlin.jvm.functions.Function1 handler, androidx.compose.runtime.MutableState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.band = band;
        this.edits = edits;
        this.handler = handler;
        this.state = state;
    }
}
