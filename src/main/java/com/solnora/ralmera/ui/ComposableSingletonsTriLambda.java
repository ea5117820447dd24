/*
 * Three-argument counterpart of the two-argument singleton dispatcher. $kind chooses one of
 * twenty-four fixed lambdas in the Main, Overlays or StickerFlows groups. invoke() casts its
 * arguments to a receiver, a Composer and a boxed Integer before forwarding them. The receiver is
 * a ButtonScope for every kind except 1, which takes MainCallbacks, so callers must supply the
 * receiver type that matches the kind they built.
 */
package com.solnora.ralmera.ui;

import layout.ButtonScope;

import kotlin.jvm.functions.Function3;

import androidx.compose.runtime.Composer;

import lazy.MainCallbacks;

public final class ComposableSingletonsTriLambda implements Function3 {
    // Selects which call invoke() makes.
    public final int $kind;

    public ComposableSingletonsTriLambda(int i) {
        this.$kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Casts run in each branch before the call: a receiver of the wrong type throws
        // ClassCastException, and the Integer stays boxed, so a null third argument passes through
        // unchanged.
        switch (this.$kind) {
            // Cases 0 to 7 route to the Main group.
            case 0:
                return ComposableSingletons$MainKt.lambda$1488186259((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            // The only branch whose receiver is MainCallbacks rather than ButtonScope.
            case 1:
                return ComposableSingletons$MainKt.lambda$1693227491((MainCallbacks) obj, (Composer) obj2, (Integer) obj3);
            case 2:
                return ComposableSingletons$MainKt.lambda$2097552293((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 3:
                return ComposableSingletons$MainKt.lambda$2125287507((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 4:
                return ComposableSingletons$MainKt.lambda$877274289((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 5:
                return ComposableSingletons$MainKt.lambda$760580986((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 6:
                return ComposableSingletons$MainKt.lambda$1503722874((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 7:
                return ComposableSingletons$MainKt.lambda$538234754((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            // Cases 8 to 17 route to the Overlays group.
            case 8:
                return ComposableSingletons$OverlaysKt.lambda$14799815((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 9:
                return ComposableSingletons$OverlaysKt.lambda$1341703967((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 10:
                return ComposableSingletons$OverlaysKt.lambda$1552400621((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 11:
                return ComposableSingletons$OverlaysKt.lambda$1608190232((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 12:
                return ComposableSingletons$OverlaysKt.lambda$1644269909((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 13:
                return ComposableSingletons$OverlaysKt.lambda$1673126701((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 14:
                return ComposableSingletons$OverlaysKt.lambda$1678138987((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 15:
                return ComposableSingletons$OverlaysKt.lambda$1684987576((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 16:
                return ComposableSingletons$OverlaysKt.lambda$172284714((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 17:
                return ComposableSingletons$OverlaysKt.lambda$1724360517((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            // Cases 18 to 22 and the default route to the StickerFlows group.
            case 18:
                return ComposableSingletons$StickerFlowsKt.lambda$1123966100((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 19:
                return ComposableSingletons$StickerFlowsKt.lambda$1291448086((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 20:
                return ComposableSingletons$StickerFlowsKt.lambda$1787257588((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 21:
                return ComposableSingletons$StickerFlowsKt.lambda$1837093621((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            case 22:
                return ComposableSingletons$StickerFlowsKt.lambda$2137324950((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
            // Reached for kind 23 and for any value outside 0 to 22, including negatives, so a
            // mistaken kind calls this lambda rather than raising an error.
            default:
                return ComposableSingletons$StickerFlowsKt.lambda$281473488((ButtonScope) obj, (Composer) obj2, (Integer) obj3);
        }
    }
}
