/*
 * Stands in for thirty fixed two-argument callbacks: $kind, set once in the constructor, selects
 * which ComposableSingletons lambda receives the Composer and the Integer. The Integer is passed
 * boxed rather than unwrapped with intValue(), so a null second argument reaches the target
 * instead of failing here. An instance carries no state beyond $kind, and nothing in invoke()
 * changes it.
 */
package com.solnora.ralmera.ui;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;

public final class ComposableSingletonsLambda implements Function2 {
    // Selects which call invoke() makes.
    public final int $kind;

    public ComposableSingletonsLambda(int i) {
        this.$kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both casts run in each branch before the target is called, so an argument of the wrong
        // type fails with ClassCastException here rather than inside the callback.
        switch (this.$kind) {
            // Cases 0 to 2 route to the Components group of singleton lambdas.
            case 0:
                return ComposableSingletons$ComponentsKt.lambda$1371950277((Composer) obj, (Integer) obj2);
            case 1:
                return ComposableSingletons$ComponentsKt.lambda$2063038527((Composer) obj, (Integer) obj2);
            case 2:
                return ComposableSingletons$ComponentsKt.lambda$2142088095((Composer) obj, (Integer) obj2);
            // Cases 3 to 12 route to the Main group.
            case 3:
                return ComposableSingletons$MainKt.lambda$399140539((Composer) obj, (Integer) obj2);
            case 4:
                return ComposableSingletons$MainKt.lambda$579683913((Composer) obj, (Integer) obj2);
            case 5:
                return ComposableSingletons$MainKt.lambda$589098624((Composer) obj, (Integer) obj2);
            case 6:
                return ComposableSingletons$MainKt.lambda$809857247((Composer) obj, (Integer) obj2);
            case 7:
                return ComposableSingletons$MainKt.lambda$885999401((Composer) obj, (Integer) obj2);
            case 8:
                return ComposableSingletons$MainKt.lambda$893530738((Composer) obj, (Integer) obj2);
            case 9:
                return ComposableSingletons$MainKt.lambda$895549216((Composer) obj, (Integer) obj2);
            case 10:
                return ComposableSingletons$MainKt.lambda$899609506((Composer) obj, (Integer) obj2);
            case 11:
                return ComposableSingletons$MainKt.lambda$902908065((Composer) obj, (Integer) obj2);
            case 12:
                return ComposableSingletons$MainKt.lambda$907468175((Composer) obj, (Integer) obj2);
            // Cases 13 to 26 route to the Overlays group, whose target names use an underscore
            // where the other groups use a dollar sign.
            case 13:
                return ComposableSingletons$OverlaysKt.lambda_1736243259((Composer) obj, (Integer) obj2);
            case 14:
                return ComposableSingletons$OverlaysKt.lambda_172520637((Composer) obj, (Integer) obj2);
            case 15:
                return ComposableSingletons$OverlaysKt.lambda_245490513((Composer) obj, (Integer) obj2);
            case 16:
                return ComposableSingletons$OverlaysKt.lambda_2499644613((Composer) obj, (Integer) obj2);
            case 17:
                return ComposableSingletons$OverlaysKt.lambda_251632504((Composer) obj, (Integer) obj2);
            case 18:
                return ComposableSingletons$OverlaysKt.lambda_279285723((Composer) obj, (Integer) obj2);
            case 19:
                return ComposableSingletons$OverlaysKt.lambda_337575318((Composer) obj, (Integer) obj2);
            case 20:
                return ComposableSingletons$OverlaysKt.lambda_411595952((Composer) obj, (Integer) obj2);
            case 21:
                return ComposableSingletons$OverlaysKt.lambda_431150207((Composer) obj, (Integer) obj2);
            case 22:
                return ComposableSingletons$OverlaysKt.lambda_675902974((Composer) obj, (Integer) obj2);
            case 23:
                return ComposableSingletons$OverlaysKt.lambda_760983072((Composer) obj, (Integer) obj2);
            case 24:
                return ComposableSingletons$OverlaysKt.lambda_762492383((Composer) obj, (Integer) obj2);
            case 25:
                return ComposableSingletons$OverlaysKt.lambda_765731669((Composer) obj, (Integer) obj2);
            case 26:
                return ComposableSingletons$OverlaysKt.lambda_835683328((Composer) obj, (Integer) obj2);
            // Cases 27 and 28 and the default route to the StickerFlows group.
            case 27:
                return ComposableSingletons$StickerFlowsKt.lambda_498743981((Composer) obj, (Integer) obj2);
            case 28:
                return ComposableSingletons$StickerFlowsKt.lambda_503416914((Composer) obj, (Integer) obj2);
            // Kind 29 lands here, and so does any value above 29 or below 0, so an out-of-range
            // kind calls this last lambda instead of throwing.
            default:
                return ComposableSingletons$StickerFlowsKt.lambda_852336186((Composer) obj, (Integer) obj2);
        }
    }
}
