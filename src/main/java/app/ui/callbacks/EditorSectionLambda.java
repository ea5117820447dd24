/*
 * Composable callback holding one of three argument sets, chosen by the constructor and recorded
 * in kind, with the same four fields meaning different things per kind. Kind 0 emits up to two
 * a0.q_2.a blocks whose colors come from filterColors according to selected. Kind 1 forwards to
 * p1_2.a.a, and kind 2 forwards to PhotoEditorKt.p. Kinds 0 and 1 first ask the composer through S
 * whether to run, and call V instead when it returns false.
 */
package app.ui.callbacks;

import com.solnora.ralmera.editor.PhotoEditorKt;

public final class EditorSectionLambda implements P3.e_2 {
    public final Object primary;
    public final Object extra;
    public final boolean selected;
    public final Object secondary;
    /**
     * Set only by the constructors, which assign 0, 2 and 1 in declaration order, so the
     * constructor order does not match the kind numbers.
     */
    public final int kind;

    public EditorSectionLambda(P3.e_2 selectedContent, S0 filterColors, boolean selected, P3.e_2 unselectedContent) {
        kind = 0;
        primary = selectedContent;
        this.extra = filterColors;
        this.selected = selected;
        this.secondary = unselectedContent;
    }

    public EditorSectionLambda(String label, boolean selected, P3.a_2 onClick, String contentDescription) {
        kind = 2;
        primary = label;
        this.selected = selected;
        this.secondary = onClick;
        this.extra = contentDescription;
    }

    public EditorSectionLambda(boolean selected, y.l_2 shape, E3_2 colors, x0.Q_2 content) {
        kind = 1;
        this.selected = selected;
        primary = shape;
        this.secondary = colors;
        this.extra = content;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        switch (kind) {
            case 0: {
                a0.k_2 composer = (a0.k_2) $composer;
                int changed = (Integer) $changed;
                // The low two bits of changed decide the hint: changed = 2 gives shouldExecute
                // false and force 0, while changed = 3 gives true and force 1.
                boolean shouldExecute = (changed & 3) != 2;
                int force = changed & 1;
                a0.I_2 composerImpl = (a0.I_2) composer;
                if (composerImpl.S(force, shouldExecute)) {
                    P3.e_2 selectedContent = (P3.e_2) primary;
                    S0 filterColors = (S0) extra;
                    boolean selected = this.selected;
                    // Both branches call a0 with a distinct key and then p(false), so the calls on
                    // the composer pair up the same way whichever path runs; only the non-null
                    // branch adds the first a0.q_2.a block.
                    if (selectedContent != null) {
                        composerImpl.a0(-864613344);
                        x0.r_2 val0 = new x0.r_2(selected ? filterColors.b : filterColors.e);
                        a0.q_2.a(y0_2.a.a(val0), k0.k_2.d(1241781204, new M3.m_2(3, selectedContent), composer), composer, 56);
                        composerImpl.p(false);
                    } else {
                        composerImpl.a0(-864297175);
                        composerImpl.p(false);
                    }
                    // This second block runs even when selectedContent is null, and the A.x_2
                    // wrapper receives that null along with the unselected content.
                    x0.r_2 val1 = new x0.r_2(selected ? filterColors.a : filterColors.d);
                    a0.q_2.a(y0_2.a.a(val1), k0.k_2.d(-893579015, new A.x_2(selectedContent, (P3.e_2) secondary, 12), composer), composer, 56);
                    composerImpl.a0(-863079991);
                    composerImpl.p(false);
                } else {
                    composerImpl.V();
                }
                return A3.o_2.a;
            }
            case 1: {
                a0.k_2 composer = (a0.k_2) $composer;
                int changed = (Integer) $changed;
                boolean shouldExecute = (changed & 3) != 2;
                int force = changed & 1;
                a0.I_2 composerImpl = (a0.I_2) composer;
                if (composerImpl.S(force, shouldExecute)) {
                    p1_2.a.a(selected, (y.l_2) primary, null, (E3_2) secondary, (x0.Q_2) extra, 0.0F, 0.0F, composer, 100663296, 200);
                } else {
                    composerImpl.V();
                }
                return A3.o_2.a;
            }
            default: {
                a0.k_2 composer = (a0.k_2) $composer;
                int changed = (Integer) $changed;
                // There is no S check here: the raw changed value goes straight to
                // PhotoEditorKt.p, and its return value is passed back.
                return PhotoEditorKt.p((String) primary, selected, (P3.a_2) secondary, (String) extra, composer, changed);
            }
        }
    }

}
