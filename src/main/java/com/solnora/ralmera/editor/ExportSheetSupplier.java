/*
 * Holds every value that the share-or-save and save-only export paths take, and calls one of them
 * with the same nine arguments in the same order. Both constructors fill identical fields and
 * differ only in parameter order and in the kind they set. A caller therefore picks the path by
 * choosing which constructor it uses.
 */
package com.solnora.ralmera.editor;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Zero-argument export sheet lambdas; `kind` selects which export call the body makes.
public final class ExportSheetSupplier implements Function0 {
    /**
     * Set from the constructor's onChange parameter and passed last to both export calls, right
     * after action.
     */
    public final Function1 callback;
    public final Function1 action;
    public final Context context;
    public final Z3.t_2 launcher;
    public final a0.d0_2 activityState;
    public final a0.d0_2 messageState;
    public final a0.d0_2 interstitialState;
    public final a0.d0_2 onClick;
    /**
     * Passed through unchanged as the fourth argument of the chosen export call.
     */
    public final boolean haptics;
    public final int kind;

    /**
     * The parameter order differs from the call order. invoke sends interstitialState, context,
     * messageState, haptics, launcher, onClick, activityState, action and callback.
     */
    public ExportSheetSupplier(Context context, boolean haptics, Z3.t_2 launcher,
                               a0.d0_2 interstitialState, a0.d0_2 messageState,
                               a0.d0_2 onClick, Function1 action,
                               Function1 onChange, a0.d0_2 activityState) {
        this.interstitialState = interstitialState;
        this.context = context;
        this.launcher = launcher;
        this.messageState = messageState;
        this.onClick = onClick;
        this.haptics = haptics;
        this.action = action;
        this.callback = onChange;
        this.activityState = activityState;
        kind = 0;
    }

    /**
     * Fills the same fields as the first constructor. Only kind 1 differs, which routes invoke to
     * saveWithoutShare.
     */
    public ExportSheetSupplier(a0.d0_2 interstitialState, Context context,
                               a0.d0_2 messageState, boolean haptics,
                               Z3.t_2 launcher, a0.d0_2 onClick,
                               a0.d0_2 activityState, Function1 action,
                               Function1 onChange) {
        this.interstitialState = interstitialState;
        this.context = context;
        this.launcher = launcher;
        this.messageState = messageState;
        this.onClick = onClick;
        this.haptics = haptics;
        this.action = action;
        this.callback = onChange;
        this.activityState = activityState;
        kind = 1;
    }

    @Override
    public final Object invoke() {
        // Kind 0 shares or saves, and every other value, which here can only be 1, saves without
        // sharing.
        switch (kind) {
            case 0:
                return ExportSheetsKt.shareOrSave(interstitialState, context, messageState, haptics, launcher, onClick, activityState, action, callback);
            default:
                return ExportSheetsKt.saveWithoutShare(interstitialState, context, messageState, haptics, launcher, onClick, activityState, action, callback);
        }
    }
}
