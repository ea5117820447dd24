/*
 * Bundles one of three composable calls with the values it needs, so the call can be handed on as
 * a two-argument function and run later. Each constructor fixes `kind` by its parameter order.
 * invoke casts `handler` back to the type that constructor accepted, then forwards index,
 * transform and count along with the composer arguments.
 */
package com.solnora.ralmera.editor;

import androidx.compose.runtime.Composer;

import com.solnora.ralmera.model.CollageLayout;
import com.solnora.ralmera.ui.MainKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Composable lambdas taking the Composer and its changed flags.
// `kind` selects which composable call the body makes.
public final class CollageLayoutAction implements Function2 {
    /**
     * Holds a CollageLayout, a q0.q_2 or a Function2, depending on the constructor. Its runtime
     * type has to match `kind`, or the cast in invoke throws ClassCastException.
     */
    public final Object handler;
    public final Function1 transform;
    public final int index;
    public final int count;
    public final int kind;

    public CollageLayoutAction(CollageLayout handler, int index, Function1 transform, int count) {
        this.handler = handler;
        this.index = index;
        this.transform = transform;
        this.count = count;
        kind = 0;
    }

    public CollageLayoutAction(Function1 transform, q0.q_2 action, int index, int count) {
        this.transform = transform;
        this.handler = action;
        this.index = index;
        this.count = count;
        kind = 1;
    }

    public CollageLayoutAction(int index, Function1 transform, Function2 handler, int count) {
        this.index = index;
        this.transform = transform;
        this.handler = handler;
        this.count = count;
        kind = 2;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // The second argument is unboxed as an Integer in every branch, so a null there throws
        // NullPointerException.
        switch (kind) {
            case 0:
                return CollageEditorKt.layoutPanelWithCount((CollageLayout) handler, index, transform, count, (Composer) a, ((Integer) b).intValue());
            case 1:
                return ProPanelsKt.compareButton(transform, (q0.q_2) handler, index, count, (Composer) a, ((Integer) b).intValue());
            // Any kind other than 0 or 1 lands here, and since the constructors set only 0, 1 or
            // 2, that is kind 2.
            default:
                return MainKt.themedContent(index, transform, (Function2) handler, count, (Composer) a, ((Integer) b).intValue());
        }
    }
}
