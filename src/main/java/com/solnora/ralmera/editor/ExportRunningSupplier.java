/*
 * Defers one of three single-argument calls: reading the progress fraction of a running export,
 * resetting a CloneState, or cancelling an export with a Context. `state` must be the type its
 * kind casts to, or invoke throws ClassCastException.
 */
package com.solnora.ralmera.editor;

import android.content.Context;

import com.solnora.ralmera.export.ExportState;

import kotlin.jvm.functions.Function0;

public final class ExportRunningSupplier implements Function0 {
    public final Object state;
    public final int kind;

    public ExportRunningSupplier(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ExportSheetsKt.runningProgressFraction((ExportState.Running) state);
            case 1:
                return ProPanelsKt.resetClone((CloneState) state);
            default:
                return VideoEditorKt.cancelExport((Context) state);
        }
    }
}
