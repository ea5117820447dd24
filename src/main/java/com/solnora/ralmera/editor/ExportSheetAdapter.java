/*
 * Binds export settings and a callback so that a three-argument call renders either resolution
 * options (kind 0) or frame rate options (any other kind) through ExportSheetsKt.
 */
package com.solnora.ralmera.editor;

import W.w2_2;

import com.solnora.ralmera.model.ExportSettings;

public final class ExportSheetAdapter implements P3.f_2 {
    public final int kind;
    public final ExportSettings settings;
    public final P3.c_2 callback;

    /**
     * The callback is taken first but is passed second, after the settings, to both targets.
     */
    public ExportSheetAdapter(P3.c_2 callback, ExportSettings exportSettings, int i) {
        this.kind = i;
        this.settings = exportSettings;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // The arguments arrive as Objects and are cast here, so a first argument that is
                // not a W.w2_2, or a null third argument, throws before rendering.
                return ExportSheetsKt.renderResolutionOptions(this.settings, this.callback, (w2_2) obj, (a0.k_2) obj2, ((Integer) obj3).intValue());
            default:
                return ExportSheetsKt.renderFrameRateOptions(this.settings, this.callback, (w2_2) obj, (a0.k_2) obj2, ((Integer) obj3).intValue());
        }
    }
}
