/*
 * Builds an overlay-driven composable inside a composer. It remembers an OverlayController and an
 * r0_2 reference around it. When an overlay is present, it also resolves a ThemeOverlay, remembers
 * an OverlayCallback and registers an a0.z_2 over that callback. It then extends the base modifier
 * with an OverlayAction and hands the reference, the modifier and a remembered A.x_2 to O0.x_2.a.
 * Each remembered value is rebuilt only when the composer's stored object equals a0.j_2.a or a
 * change check returns true.
 */
package app.ralmera.runtime;

import O0.r0_2;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class OverlayRenderer2 implements Function3 {
    public final OverlayState overlay;
    /**
     * Holds the base q0.q_2 that the constructor receives as modifier. Invoke extends it with an
     * OverlayAction when overlay is non-null.
     */
    public final q0.q_2 controller;
    public final C.y_2 callbacks;
    public final a0.d0_2 stateHolder;

    public OverlayRenderer2(OverlayState overlayState, q0.q_2 modifier, C.y_2 itemCallbacks, a0.d0_2 holder) {
        this.overlay = overlayState;
        this.controller = modifier;
        this.callbacks = itemCallbacks;
        this.stateHolder = holder;
    }

    @Override
    public final Object invoke(Object holderObj, Object composerObj, Object changedObj) {
        n0.b_2 saveableHolder = (n0.b_2) holderObj;
        a0.k_2 composer = (a0.k_2) composerObj;
        ((Integer) changedObj).getClass();
        a0.I_2 composerImpl = (a0.I_2) composer;
        // A new OverlayController is built and passed to k0 only when the stored object equals
        // a0.j_2.a. Otherwise the stored object is cast and used.
        Object remembered = composerImpl.P();
        a0.c_2 eventHandle = a0.j_2.a;
        if (remembered == eventHandle) {
            remembered = new OverlayController(saveableHolder, new C.p_2(1, stateHolder));
            composerImpl.k0(remembered);
        }
        OverlayController controller = (OverlayController) remembered;
        Object rememberedRef = composerImpl.P();
        if (rememberedRef == eventHandle) {
            rememberedRef = new r0_2(new R.s_2(controller));
            composerImpl.k0(rememberedRef);
        }
        r0_2 ref = (r0_2) rememberedRef;
        OverlayState overlay = this.overlay;
        if (overlay != null) {
            // Keep each a0 call matched by a p(false). This branch opens three and closes three,
            // and the else branch opens and closes one.
            composerImpl.a0(1743490539);
            composerImpl.a0(887527095);
            // A non-null ThemeOverlayDefaults.preset takes precedence; the view tag is consulted
            // only when preset is null.
            ThemeOverlay themeOverlay = ThemeOverlayDefaults.preset;
            if (themeOverlay != null) {
                composerImpl.a0(1345554384);
            } else {
                composerImpl.a0(1345603457);
                View view = (View) composerImpl.j(AndroidCompositionLocals_androidKt.f);
                boolean viewChanged = composerImpl.f(view);
                Object tagged = composerImpl.P();
                if (viewChanged || tagged == eventHandle) {
                    // A tag that is not a ThemeOverlay is replaced by a new OverlayTagHolder,
                    // which is stored back on the view under the same key. The later cast to
                    // ThemeOverlay requires that holder to be one.
                    Object tag = view.getTag(2131361874);
                    tagged = tag instanceof ThemeOverlay ? (ThemeOverlay) tag : null;
                    if (tagged == null) {
                        tagged = new OverlayTagHolder(view);
                        view.setTag(2131361874, tagged);
                    }
                    composerImpl.k0(tagged);
                }
                themeOverlay = (ThemeOverlay) tagged;
            }
            composerImpl.p(false);
            composerImpl.p(false);
            Object[] objArr = {overlay, controller, ref, themeOverlay};
            // Bitwise | makes all four checks run even after one returns true. OverlayCallback is
            // rebuilt whenever any of them does.
            boolean changed = composerImpl.f(overlay) | composerImpl.h(controller) | composerImpl.h(ref) | composerImpl.h(themeOverlay);
            Object rememberedCallback = composerImpl.P();
            if (changed || rememberedCallback == eventHandle) {
                rememberedCallback = new OverlayCallback(overlay, controller, ref, themeOverlay);
                composerImpl.k0(rememberedCallback);
            }
            P3.c_2 onPick = (P3.c_2) rememberedCallback;
            Object[] keys = Arrays.copyOf(objArr, 4);
            boolean keysChanged = false;
            // The |= operator does not short-circuit, so f runs on every one of the four keys;
            // switching to || would skip the checks after the first true.
            for (Object key : keys) {
                keysChanged |= composerImpl.f(key);
            }
            Object rememberedEffect = composerImpl.P();
            if (keysChanged || rememberedEffect == eventHandle) {
                composerImpl.k0(new a0.z_2(onPick));
            }
            composerImpl.p(false);
        } else {
            composerImpl.a0(1744076749);
            composerImpl.p(false);
        }
        int spacing = Spacing.value;
        q0.q_2 modifier = this.controller;
        if (overlay != null) {
            q0.q_2 combined = modifier.c(new OverlayAction(overlay));
            // When c returns null, the base modifier is kept unchanged.
            if (combined != null) {
                modifier = combined;
            }
        }
        boolean controllerChanged = composerImpl.f(controller);
        C.y_2 callbacks = this.callbacks;
        boolean argsChanged = controllerChanged | composerImpl.f(callbacks);
        Object rememberedArgs = composerImpl.P();
        // The A.x_2 over controller and callbacks is rebuilt when either check returns true, or
        // when the stored object equals a0.j_2.a.
        if (argsChanged || rememberedArgs == eventHandle) {
            rememberedArgs = new A.x_2(controller, callbacks, 4);
            composerImpl.k0(rememberedArgs);
        }
        O0.x_2.a(ref, modifier, (Function2) rememberedArgs, composer, 8);
        return Unit.INSTANCE;
    }
}
