/*
 * One-argument action bound to a MutableState: kinds 0 and 1 pass a Float to progress handlers,
 * kind 2 passes a String, and any other kind passes a Boolean, each together with the state.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableState;

public final class UnaryArgDispatcher implements Function1 {
    // Selects which call invoke() makes.
    public final int $kind;
    public final MutableState state;

    public UnaryArgDispatcher(int i, MutableState mutableState) {
        this.$kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Float and Boolean arguments are unboxed, so a null argument fails for those kinds; kind
        // 2 passes a null String through.
        switch (this.$kind) {
            case 0:
                return MainKt$SettingsScreen$1$1$2$1$1.setDownloadProgress(this.state, ((Float) obj).floatValue());
            case 1:
                return StickerFlowsKt$ImportContent$2$1$3$2$2$1$1$ok$1.onProgress(this.state, ((Float) obj).floatValue());
            case 2:
                return OverlaysKt._set_value_$lambda$40(this.state, (String) obj);
            default:
                return StickerFlowsKt.setBooleanState(this.state, ((Boolean) obj).booleanValue());
        }
    }
}
