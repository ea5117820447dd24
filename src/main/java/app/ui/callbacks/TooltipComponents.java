/*
 * Two composable helpers that build a tooltip on top of lower-level calls. tooltipSurface works
 * out change flags for its arguments, fills in defaults for shape, colors, width and elevations,
 * wraps the content with the width and color in a Q3_2, and hands it to z3_2.a.
 * tooltipWithTransition keeps per-call objects in the composer's slots, drives a scale animation
 * and an alpha animation from a transition over tooltip.b, and passes them, together with the
 * hover and focus states and the anchor, to X.w_2.a. Each helper ends by storing an object with
 * its resolved arguments in the scope returned by t().
 */
package app.ui.callbacks;

public abstract class TooltipComponents {

    /**
     * Tooltip size specs
     */
    public static final float smallSpacing = 4;
    public static final float mediumSpacing = 24;
    public static final float largeSpacing = 40;

    /**
     * Tooltip content insets
     */
    public static final A.y0_2 tooltipInsets = new A.y0_2(8f, smallSpacing, 8f, smallSpacing);

    /**
     * Plain tooltip content surface
     */
    public static final void tooltipSurface(U3_2 state, q0.n_2 modifier, float maxWidth, x0.Q_2 shape, long color, long contentColor, float tonalElevation, float shadowElevation, k0.f_2 content, a0.k_2 $composer, int $changed) {
        a0.I_2 $composer2 = (a0.I_2) $composer;
        $composer2.b0(-343758958);
        int dirty;
        // Computed only when the caller left bits 6 clear: bit 8 chooses between f and h for
        // checking state, giving 4 when that check returns true and 2 otherwise; with $changed = 0
        // and a true check, dirty = 4.
        if (($changed & 6) == 0) {
            dirty = ((($changed & 8) == 0 ? $composer2.f(state) : $composer2.h(state)) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        // The middle arguments are not compared; fixed flag bits are ORed in instead, and 0x2db0
        // replaces 0xdb0 when bits 0x6000 of $changed are clear.
        int dirty2 = dirty | 0xdb0;
        if (($changed & 0x6000) == 0) {
            dirty2 = dirty | 0x2db0;
        }
        if ((0x30000 & $changed) == 0) {
            dirty2 |= 0x10000;
        }
        int dirty3 = 0x6c00000 | ((0x180000 & $changed) == 0 ? dirty2 | 0x80000 : dirty2);
        if ((0x30000000 & $changed) == 0) {
            // content is the only other argument checked, through h, adding 536870912 when h
            // returns true and 268435456 otherwise.
            dirty3 |= $composer2.h(content) ? 536870912 : 268435456;
        }
        q0.n_2 modifier2;
        x0.Q_2 shape2;
        // The body runs only when S agrees; its second argument is true when the masked flags
        // differ from 306783378. Otherwise V is called and the caller's modifier and shape are
        // kept for the scope update.
        if ($composer2.S(dirty3 & 1, (0x12492493 & dirty3) != 306783378)) {
            $composer2.X();
            int dirty4;
            // Caller values survive only when $changed bit 1 is set and B() returns false;
            // otherwise the branch below overwrites modifier, maxWidth, shape, color, contentColor
            // and both elevations, whatever the caller passed.
            if (($changed & 1) != 0 && !$composer2.B()) {
                $composer2.V();
                dirty4 = dirty3 & ~0x3fe000;
                modifier2 = modifier;
                shape2 = shape;
            } else {
                // defaults
                modifier2 = q0.n_2.a;
                maxWidth = O3.a;
                shape2 = m2_2.a(Z.C_2.b, $composer2);
                color = v0_2.c(Z.C_2.c, $composer2);
                contentColor = v0_2.c(Z.C_2.a, $composer2);
                dirty4 = dirty3 & ~0x3fe000;
                tonalElevation = 0;
                shadowElevation = 0;
            }
            // q() follows X() once the arguments are settled, before the empty a0/p pair.
            $composer2.q();
            $composer2.a0(-1719869687);
            $composer2.p(false);
            // color and maxWidth reach the surface only through this Q3_2 wrapper, while
            // contentColor is given to z3_2.a directly.
            k0.f_2 finalContent = k0.k_2.d(-1573998995, new Q3_2(maxWidth, color, content), $composer2);
            // Shifting right by 9 moves flag bits down before masking; for example, bit 0x400000
            // of dirty4 becomes 0x2000, which the 0xe000 mask keeps.
            int shifted = dirty4 >> 9;
            z3_2.a(modifier2, shape2, contentColor, 0L, tonalElevation, shadowElevation, finalContent, $composer2, 0xe000 & shifted | 0xc00000 | shifted & 0x70000, 72);
        } else {
            $composer2.V();
            modifier2 = modifier;
            shape2 = shape;
        }
        a0.w0_2 scopeUpdate = $composer2.t();
        if (scopeUpdate != null) {
            // The stored R3_2 gets the values resolved in this pass, defaults included, together
            // with the original $changed rather than the computed flags.
            scopeUpdate.d = new R3_2(state, modifier2, maxWidth, shape2, color, contentColor, tonalElevation, shadowElevation, content, $changed);
        }
    }

    /**
     * Tooltip box whose tooltip scales and fades in and out with its visibility.
     *
     * @param positioner
     *  Tooltip positioner - consumed to place the Tooltip on screen
     */
    public static final void tooltipWithTransition(TooltipPositionProvider positioner, k0.f_2 anchor, Y3_2 tooltip, q0.q_2 modifier, boolean focusable, k0.f_2 text, a0.k_2 $composer, int $changed) {
        a0.I_2 $composer2 = (a0.I_2) $composer;
        $composer2.b0(-293753984);
        int dirty;
        // Each compared argument gets its own two-bit slot in dirty. A slot the caller already
        // filled is kept; otherwise f or h checks the argument and sets the higher bit when the
        // check returns true and the lower bit otherwise. Bit 0x200 switches tooltip to h.
        if (($changed & 6) == 0) {
            dirty = ($composer2.f(positioner) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            dirty |= $composer2.h(anchor) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            dirty |= (($changed & 0x200) == 0 ? $composer2.f(tooltip) : $composer2.h(tooltip)) ? 256 : 128;
        }
        // After modifier, the fixed bits 0xdb6000 are ORed in without any comparison, and only
        // text is compared afterwards.
        int dirty2 = (($changed & 0xc00) == 0 ? dirty | ($composer2.f(modifier) ? 2048 : 1024) : dirty) | 0xdb6000;
        if ((0x6000000 & $changed) == 0) {
            dirty2 |= $composer2.h(text) ? 67108864 : 33554432;
        }
        if ($composer2.S(dirty2 & 1, (0x2492493 & dirty2) != 38347922)) {
            // The transition is built from tooltip.b under the label "tooltip transition", and its
            // state supplies both the start values and the targets below.
            r.k0_2 transition = r.d_2.x(tooltip.b, "tooltip transition", $composer2, 48);
            Object value = $composer2.P();
            a0.c_2 empty = a0.j_2.a;
            // P() returns the stored slot value, and a0.j_2.a marks an unfilled slot. The object
            // is created and stored with k0 only then, so later passes reuse the same visible
            // holder; the U3_2, hover and focus objects follow the same pattern.
            if (value == empty) {
                value = a0.q_2.u(null);
                $composer2.k0(value);
            }
            a0.d0_2 visible = (a0.d0_2) value;
            Object value2 = $composer2.P();
            if (value2 == empty) {
                new C.p_2(6, visible);
                value2 = new U3_2();
                $composer2.k0(value2);
            }
            U3_2 tooltipState = (U3_2) value2;
            // dismissTooltip closes over visible and text, and is passed to X.w_2.a right after
            // the modifier.
            k0.f_2 dismissTooltip = k0.k_2.d(-23901870, new A.x_2(visible, text, 13), $composer2);
            Object value3 = $composer2.P();
            if (value3 == empty) {
                value3 = a0.q_2.u(null);
                $composer2.k0(value3);
            }
            a0.d0_2 isMouseHovering = (a0.d0_2) value3;
            Object value4 = $composer2.P();
            if (value4 == empty) {
                // isTooltipFocused is derived from visible and isMouseHovering through a0.q_2.o;
                // it is created once and afterwards read from the slot.
                value4 = a0.q_2.o(new C.q_2(visible, isMouseHovering, 10));
                $composer2.k0(value4);
            }
            a0.b1_2 isTooltipFocused = (a0.b1_2) value4;
            // enter feeds only the scale animation and exit feeds only the alpha animation, and
            // both use the same align value.
            r.z_2 enter = w0_2.o(Z.w_2.FastSpatial, $composer2);
            r.z_2 exit = w0_2.o(Z.w_2.FastEffects, $composer2);
            r.o0_2 align = r.d_2.j;

            // scale animation
            Object currentValue;
            // When g() is false, the start value is read from transition.c() inside a snapshot
            // from o0.r_2.h and cached in the slot. It is re-read only when f reports a change in
            // transition or the slot is empty. When g() is true, c() is read directly on every
            // pass.
            if (!transition.g()) {
                $composer2.a0(1666573488);
                boolean changed = $composer2.f(transition);
                currentValue = $composer2.P();
                if (changed || currentValue == empty) {
                    o0.f_2 previousSnapshot = o0.r_2.e();
                    P3.c_2 currentObserver;
                    if (previousSnapshot != null) {
                        currentObserver = previousSnapshot.e();
                    } else {
                        currentObserver = null;
                    }
                    o0.f_2 newSnapshot = o0.r_2.h(previousSnapshot);
                    try {
                        currentValue = transition.c();
                    } finally {
                        // k runs with the previous snapshot, the new one and the saved observer
                        // even if c() throws.
                        o0.r_2.k(previousSnapshot, newSnapshot, currentObserver);
                    }
                    $composer2.k0(currentValue);
                }
                $composer2.p(false);
            } else {
                $composer2.a0(1666827533);
                $composer2.p(false);
                currentValue = transition.c();
            }
            boolean initiallyVisible = (Boolean) currentValue;
            $composer2.a0(838300572);
            float full = 1.0F;
            // Scale runs between 0.8 and 1.0: a change from hidden to visible starts at 0.8 and
            // targets 1.0, and the reverse starts at 1.0 and targets 0.8.
            float initialScale = initiallyVisible ? 1.0F : 0.8F;
            $composer2.p(false);
            Float initialScaleValue = initialScale;
            boolean scaleTargetChanged = $composer2.f(transition);
            Object scaleTargetState = $composer2.P();
            if (scaleTargetChanged || scaleTargetState == empty) {
                // i0_2 with selectors 8 and 9 builds derived values from transition, rebuilt
                // whenever f reports that transition changed.
                scaleTargetState = a0.q_2.o(new i0_2(8, transition));
                $composer2.k0(scaleTargetState);
            }
            boolean targetVisible = (Boolean) ((a0.b1_2) scaleTargetState).getValue();
            $composer2.a0(838300572);
            float targetScale = targetVisible ? 1.0F : 0.8F;
            $composer2.p(false);
            Float targetScaleValue = targetScale;
            boolean scaleSegmentChanged = $composer2.f(transition);
            Object scaleSegmentState = $composer2.P();
            if (scaleSegmentChanged || scaleSegmentState == empty) {
                scaleSegmentState = a0.q_2.o(new i0_2(9, transition));
                $composer2.k0(scaleSegmentState);
            }
            r.g0_2 scaleSegment = (r.g0_2) ((a0.b1_2) scaleSegmentState).getValue();
            $composer2.a0(-1664496585);
            $composer2.p(false);
            // Start, target, the enter spec and align go to r.d_2.m with the fixed flags 196608,
            // and the result is handed to P3_2 below.
            r.h0_2 scaleAnimation = r.d_2.m(transition, initialScaleValue, targetScaleValue, enter, align, $composer2, 196608);

            // alpha animation
            Object currentValue2;
            // This is the same cached read as for scale, kept in separate slots for the alpha
            // values.
            if (!transition.g()) {
                $composer2.a0(1666573488);
                boolean changed = $composer2.f(transition);
                currentValue2 = $composer2.P();
                if (changed || currentValue2 == empty) {
                    o0.f_2 previousSnapshot2 = o0.r_2.e();
                    P3.c_2 currentObserver2;
                    if (previousSnapshot2 != null) {
                        currentObserver2 = previousSnapshot2.e();
                    } else {
                        currentObserver2 = null;
                    }
                    o0.f_2 newSnapshot2 = o0.r_2.h(previousSnapshot2);
                    try {
                        currentValue2 = transition.c();
                    } finally {
                        o0.r_2.k(previousSnapshot2, newSnapshot2, currentObserver2);
                    }
                    $composer2.k0(currentValue2);
                }
                $composer2.p(false);
            } else {
                $composer2.a0(1666827533);
                $composer2.p(false);
                currentValue2 = transition.c();
            }
            boolean initiallyVisible2 = (Boolean) currentValue2;
            $composer2.a0(-1903393104);
            // Alpha mirrors scale with 0.0 when hidden and 1.0 when visible, so a hide goes from
            // 1.0 to 0.0 using the exit spec.
            float initialAlpha = initiallyVisible2 ? 1.0F : 0.0F;
            $composer2.p(false);
            Float initialAlphaValue = initialAlpha;
            boolean alphaTargetChanged = $composer2.f(transition);
            Object alphaTargetState = $composer2.P();
            if (alphaTargetChanged || alphaTargetState == empty) {
                alphaTargetState = a0.q_2.o(new i0_2(10, transition));
                $composer2.k0(alphaTargetState);
            }
            boolean targetVisible2 = (Boolean) ((a0.b1_2) alphaTargetState).getValue();
            $composer2.a0(-1903393104);
            float targetAlpha = !targetVisible2 ? 0.0F : full;
            $composer2.p(false);
            Float targetAlphaValue = targetAlpha;
            boolean alphaSegmentChanged = $composer2.f(transition);
            Object alphaSegmentState = $composer2.P();
            if (alphaSegmentChanged || alphaSegmentState == empty) {
                alphaSegmentState = a0.q_2.o(new i0_2(11, transition));
                $composer2.k0(alphaSegmentState);
            }
            r.g0_2 alphaSegment = (r.g0_2) ((a0.b1_2) alphaSegmentState).getValue();
            $composer2.a0(-111222965);
            $composer2.p(false);
            r.h0_2 alphaAnimation = r.d_2.m(transition, initialAlphaValue, targetAlphaValue, exit, align, $composer2, 196608);

            // P3_2 combines the hover state, both animations, the focus state, the anchor and
            // tooltipState into content that is passed along with positioner, tooltip, modifier
            // and dismissTooltip. The flag expression copies dirty2's slots and adds constant
            // bits.
            X.w_2.a(positioner, k0.k_2.d(-527401546, new P3_2(isMouseHovering, scaleAnimation, alphaAnimation, isTooltipFocused, anchor, tooltipState), $composer2), tooltip, modifier, dismissTooltip, $composer2,
                    dirty2 & 0xe | 0x6000030 | dirty2 & 0x380 | dirty2 & 0x1c00 | 0xe000 & dirty2 | 0x70000 & dirty2 | 0x380000 & dirty2
                    | dirty2 & 0x1c00000);
            // focusable is overwritten after a run, so the scope update below stores true in that
            // case and keeps the caller's value only when V ran instead.
            focusable = true;
        } else {
            $composer2.V();
        }
        a0.w0_2 scopeUpdate = $composer2.t();
        if (scopeUpdate != null) {
            // h0_2 stores the arguments together with the original $changed rather than dirty2.
            scopeUpdate.d = new h0_2(positioner, anchor, tooltip, modifier, focusable, text, $changed);
        }
    }
}
