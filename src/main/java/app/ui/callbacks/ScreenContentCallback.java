/*
 * Two-argument composable callback that picks one of nine calls by variant, carrying each call's
 * arguments in four Object slots plus changed. Of the seven constructors, five set variant to 4,
 * 5, 6, 7 or 8 and two take it from the caller, which is the only way to reach variants 0 to 3.
 * Cases 0, 1 and the default run changed through a0.q_2.F and return A3.o_2.a. Cases 2 to 7 pass
 * changed raw, unbox the second argument as an Integer and return the callee's result.
 */
package app.ui.callbacks;

import com.solnora.ralmera.HomeActions;
import com.solnora.ralmera.editor.Draft;
import com.solnora.ralmera.editor.ExportSheetsKt;
import com.solnora.ralmera.editor.ProPanelsKt;
import com.solnora.ralmera.export.ExportState;
import com.solnora.ralmera.model.Project;
import com.solnora.ralmera.ui.MainKt;

import java.util.List;
import java.util.Map;

public final class ScreenContentCallback implements P3.e_2 {
    // Selects which of the merged composable callbacks this instance runs.
    public final int variant;
    public final int changed;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ScreenContentCallback(int changed, HomeActions first, P3.c_2 second, a0.d0_2 third, a0.b0_2 fourth) {
        this.variant = 6;
        this.changed = changed;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Matches cases 2 and 3, which read third as P3.c_2; case 2 reads fourth as P3.a_2 and case 3
     * as P3.c_2, so the A3.c_2 given here must also be that type or the cast throws
     * ClassCastException.
     */
    public ScreenContentCallback(Object second, P3.a_2 first, P3.c_2 third, A3.c_2 fourth, int changed, int variant) {
        this.variant = variant;
        this.second = second;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.changed = changed;
    }

    /**
     * Matches cases 0 and 1, which read fourth as the k0.f_2 taken here; case 0 expects first as
     * P3.a_2 and second as q0.n_2, while case 1 expects first as W.Y3_2 and second as a0.d0_2.
     */
    public ScreenContentCallback(Object first, Object second, Object third, k0.f_2 fourth, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changed = changed;
    }

    /**
     * Stores the P3.a_2 in first although it is the last parameter; case 7 reads second and third
     * as strings and fourth as D0.f_2.
     */
    public ScreenContentCallback(String second, String third, D0.f_2 fourth, P3.a_2 first, int changed) {
        this.variant = 7;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.first = first;
        this.changed = changed;
    }

    public ScreenContentCallback(List first, P3.e_2 second, int changed, Draft third, List fourth) {
        this.variant = 4;
        this.first = first;
        this.second = second;
        this.changed = changed;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Case 5 reads both first and fourth as P3.a_2 and passes first ahead of fourth to
     * ProPanelsKt.Q0, so the slot, not the parameter position, decides the argument order.
     */
    public ScreenContentCallback(List second, Map third, P3.a_2 first, P3.a_2 fourth, int changed) {
        this.variant = 5;
        this.second = second;
        this.third = third;
        this.first = first;
        this.fourth = fourth;
        this.changed = changed;
    }

    /**
     * Feeds the default case, which calls c on the stored k0.f_2 itself instead of a top-level
     * function.
     */
    public ScreenContentCallback(k0.f_2 fourth, P.b_2 second, P.f_2 third, P3.a_2 first, int changed) {
        this.variant = 8;
        this.fourth = fourth;
        this.second = second;
        this.third = third;
        this.first = first;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int flags = a0.q_2.F(this.changed | 1);
                k0.f_2 content = (k0.f_2) this.fourth;
                W.j_2.d((P3.a_2) this.first, (q0.n_2) this.second, (r1.v_2) this.third, content, composer, flags);
                return A3.o_2.a;
            }
            case 1: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int flags = a0.q_2.F(this.changed | 1);
                k0.f_2 content = (k0.f_2) this.fourth;
                X.w_2.e((W.Y3_2) this.first, (a0.d0_2) this.second, (q0.q_2) this.third, content, composer, flags);
                return A3.o_2.a;
            }
            case 2: {
                a0.k_2 composer = (a0.k_2) composerArg;
                // Unboxing throws NullPointerException if the second argument is null and
                // ClassCastException if it is not an Integer.
                int intValue = (Integer) changedArg;
                return ExportSheetsKt.f((ExportState) this.second, (P3.a_2) this.first, (P3.c_2) this.third, (P3.a_2) this.fourth, this.changed, composer, intValue);
            }
            case 3: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int intValue = (Integer) changedArg;
                return ExportSheetsKt.u((Project) this.second, (P3.a_2) this.first, (P3.c_2) this.third, (P3.c_2) this.fourth, this.changed, composer, intValue);
            }
            case 4: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int intValue = (Integer) changedArg;
                P3.e_2 callback = (P3.e_2) this.second;
                Draft draft = (Draft) this.third;
                List list = (List) this.fourth;
                return ProPanelsKt.C((List) this.first, callback, this.changed, draft, list, composer, intValue);
            }
            case 5: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int intValue = (Integer) changedArg;
                P3.a_2 callback = (P3.a_2) this.fourth;
                return ProPanelsKt.Q0((List) this.second, (Map) this.third, (P3.a_2) this.first, callback, this.changed, composer, intValue);
            }
            case 6: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int intValue = (Integer) changedArg;
                HomeActions actions = (HomeActions) this.first;
                P3.c_2 callback = (P3.c_2) this.second;
                a0.d0_2 state = (a0.d0_2) this.third;
                a0.b0_2 holder = (a0.b0_2) this.fourth;
                return MainKt.P(this.changed, actions, callback, state, holder, composer, intValue);
            }
            case 7: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int intValue = (Integer) changedArg;
                P3.a_2 callback = (P3.a_2) this.first;
                return MainKt.o((String) this.second, (String) this.third, (D0.f_2) this.fourth, callback, this.changed, composer, intValue);
            }
            // Variant 8 lands here, as does any value outside 0 to 7 handed to a generic
            // constructor.
            default: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int flags = a0.q_2.F(this.changed) | 1;
                P.b_2 scope = (P.b_2) this.second;
                P.f_2 state = (P.f_2) this.third;
                P3.a_2 callback = (P3.a_2) this.first;
                ((k0.f_2) this.fourth).c(scope, state, callback, composer, flags);
                return A3.o_2.a;
            }
        }
    }
}
