/*
 * Callback that captures the full argument list of a p3_2.b call plus two flag words, and repeats
 * that call with whatever composer invoke receives. The incoming $changed is only cast and never
 * feeds the flags.
 */
package app.ui.callbacks;

public final class TooltipHostLambda implements P3.e_2 {
    public final U3.b_2 scope;
    public final P3.c_2 anchor;
    public final q0.q_2 modifier;
    public final boolean enabled;
    public final U3.a_2 interaction;
    public final P3.a_2 onDismiss;
    public final y2_2 positioner;
    public final y.l_2 enterTransition;
    public final y.l_2 exitTransition;
    public final k0.f_2 tooltip;
    public final k0.f_2 text;
    public final k0.f_2 dismissContent;
    /**
     * These flag words are fixed at construction and reused on every invoke.
     */
    public final int flags;
    public final int flags2;

    public TooltipHostLambda(U3.b_2 scope, P3.c_2 anchor1, q0.q_2 modifier, boolean enabled, U3.a_2 interaction1, P3.a_2 onDismiss, y2_2 positioner1, y.l_2 enterTransition, y.l_2 exitTransition, k0.f_2 tooltip, k0.f_2 text, k0.f_2 dismissContent, int flags, int flags2) {
        this.scope = scope;
        this.anchor = anchor1;
        this.modifier = modifier;
        this.enabled = enabled;
        this.interaction = interaction1;
        this.onDismiss = onDismiss;
        this.positioner = positioner1;
        this.enterTransition = enterTransition;
        this.exitTransition = exitTransition;
        this.tooltip = tooltip;
        this.text = text;
        this.dismissContent = dismissContent;
        this.flags = flags;
        this.flags2 = flags2;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        a0.k_2 composer = (a0.k_2) $composer;
        ((Integer) $changed).getClass();
        // Bit 1 is forced on in the first word only before a0.q_2.F is applied; for flags = 0x10
        // the value passed to F is 0x11, while flags2 goes to F unchanged.
        int changed = a0.q_2.F(flags | 1);
        int changed1 = a0.q_2.F(flags2);
        U3.a_2 interaction = this.interaction;
        k0.f_2 tooltip = this.tooltip;
        k0.f_2 text = this.text;
        k0.f_2 dismissContent = this.dismissContent;
        // The arguments keep their constructor order, with the two converted flag words last.
        p3_2.b(scope, anchor, modifier, enabled, interaction, onDismiss, positioner, enterTransition, exitTransition, tooltip, text, dismissContent, composer, changed, changed1);
        return A3.o_2.a;
    }
}
