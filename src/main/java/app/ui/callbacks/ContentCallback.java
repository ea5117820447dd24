/*
 * Runs one of eight composable calls chosen by variant, after a constructor has packed that call's
 * arguments into the same five Object slots plus flag and changed. Six constructors set variant to
 * 0, 3, 4, 5, 6 or 7, and the seventh takes it from the caller. invoke casts each slot back to the
 * type its case expects and forwards it along with the composer given as the first argument. The
 * slot a constructor writes a value into must be the slot its case reads, or the cast throws
 * ClassCastException.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

import com.solnora.ralmera.ai.Cutout;
import com.solnora.ralmera.ui.ImportMode;
import com.solnora.ralmera.ui.StickerFlowsKt;

public final class ContentCallback implements P3.e_2 {
    // Selects which of the merged composable callbacks this instance runs.
    public final int variant;
    /**
     * Generic argument slots whose meaning depends on variant; slot names do not track the
     * parameter positions of the call they feed.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;
    public final Object fourth;
    public final Object fifth;
    /**
     * Case 6 passes this through unchanged; every other case sets its lowest bit and runs it
     * through a0.q_2.F before the call.
     */
    public final int changed;

    public ContentCallback(W.T3_2 first, W.Y3_2 second, Z3.t_2 third, boolean flag, a0.d0_2 fourth, k0.f_2 fifth, int changed) {
        this.variant = 5;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    /**
     * Parameter order differs from field order: the k0.f_2 given second goes to third and the
     * W.Y3_2 given third goes to fourth, which is where case 4 reads them.
     */
    public ContentCallback(W.T3_2 first, k0.f_2 third, W.Y3_2 fourth, q0.q_2 second, boolean flag, k0.f_2 fifth, int changed) {
        this.variant = 4;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
        this.flag = flag;
        this.fifth = fifth;
        this.changed = changed;
    }

    public ContentCallback(Bitmap first, boolean flag, P3.a_2 second, P3.c_2 third, ImportMode fourth, Cutout.Result fifth, int changed) {
        this.variant = 6;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    /**
     * The only constructor that can yield variants 1 and 2; case 1 reads first as q0.n_2 and
     * second as P3.a_2, while case 2 reads them the other way round, so the argument order must
     * match the variant given.
     */
    public ContentCallback(Object first, Object second, boolean flag, x0.Q_2 third, W.D0_2 fourth, P3.e_2 fifth, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    public ContentCallback(String first, boolean flag, v.c_2 third, q0.q_2 second, P3.f_2 fourth, P3.a_2 fifth, int changed) {
        this.variant = 7;
        this.first = first;
        this.flag = flag;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    public ContentCallback(q0.q_2 second, W.t3_2 first, boolean flag, y.l_2 third, k0.f_2 fourth, k0.f_2 fifth, int changed) {
        this.variant = 3;
        this.second = second;
        this.first = first;
        this.flag = flag;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    public ContentCallback(boolean flag, a1.a_2 first, q0.q_2 second, W.d0_2 third, z0.h_2 fourth, z0.h_2 fifth, int changed) {
        this.variant = 0;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0: {
                a0.k_2 composer = (a0.k_2) composerArg;
                // Example: changed 6 becomes 7 before a0.q_2.F sees it, while an odd value such as
                // 5 is left as 5 by the OR.
                int flags = a0.q_2.F(this.changed | 1);
                a1.a_2 painter = (a1.a_2) this.first;
                z0.h_2 firstStroke = (z0.h_2) this.fourth;
                z0.h_2 secondStroke = (z0.h_2) this.fifth;
                W.j0_2.b(this.flag, painter, (q0.q_2) this.second, (W.d0_2) this.third, firstStroke, secondStroke, composer, flags);
                return A3.o_2.a;
            }
            case 1: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int flags = a0.q_2.F(this.changed | 1);
                W.D0_2 colors = (W.D0_2) this.fourth;
                P3.e_2 content = (P3.e_2) this.fifth;
                W.w0_2.f((q0.n_2) this.first, (P3.a_2) this.second, this.flag, (x0.Q_2) this.third, colors, content, composer, flags);
                return A3.o_2.a;
            }
            case 2: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int flags = a0.q_2.F(this.changed | 1);
                k0.f_2 content = (k0.f_2) this.fifth;
                W.w0_2.k((P3.a_2) this.first, (q0.n_2) this.second, this.flag, (x0.Q_2) this.third, (W.D0_2) this.fourth, content, composer, flags);
                return A3.o_2.a;
            }
            case 3: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int flags = a0.q_2.F(this.changed | 1);
                W.t3_2 target = (W.t3_2) this.first;
                k0.f_2 firstContent = (k0.f_2) this.fourth;
                k0.f_2 secondContent = (k0.f_2) this.fifth;
                W.p3_2.h((q0.q_2) this.second, target, this.flag, (y.l_2) this.third, firstContent, secondContent, composer, flags);
                return A3.o_2.a;
            }
            case 4: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int flags = a0.q_2.F(this.changed | 1);
                k0.f_2 firstContent = (k0.f_2) this.third;
                boolean flagValue = this.flag;
                k0.f_2 secondContent = (k0.f_2) this.fifth;
                W.S3_2.b((W.T3_2) this.first, firstContent, (W.Y3_2) this.fourth, (q0.q_2) this.second, flagValue, secondContent, composer, flags);
                return A3.o_2.a;
            }
            case 5: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int flags = a0.q_2.F(this.changed | 1);
                k0.f_2 content = (k0.f_2) this.fifth;
                X.w_2.d((W.T3_2) this.first, (W.Y3_2) this.second, (Z3.t_2) this.third, this.flag, (a0.d0_2) this.fourth, content, composer, flags);
                return A3.o_2.a;
            }
            case 6: {
                a0.k_2 composer = (a0.k_2) composerArg;
                // Only this case uses the second argument, unboxing it as an Integer, so a null
                // there throws NullPointerException; it also returns the callee's result instead
                // of A3.o_2.a.
                int intValue = (Integer) changedArg;
                Cutout.Result result = (Cutout.Result) this.fifth;
                return StickerFlowsKt.E((Bitmap) this.first, this.flag, (P3.a_2) this.second, (P3.c_2) this.third, (ImportMode) this.fourth, result, this.changed, composer, intValue);
            }
            // Variant 7 lands here, as does any value outside 0 to 6 handed to the generic
            // constructor.
            default: {
                a0.k_2 composer = (a0.k_2) composerArg;
                int flags = a0.q_2.F(this.changed | 1);
                q0.q_2 modifier = (q0.q_2) this.second;
                P3.a_2 callback = (P3.a_2) this.fifth;
                v.f_2.c((String) this.first, this.flag, (v.c_2) this.third, modifier, (P3.f_2) this.fourth, callback, composer, flags);
                return A3.o_2.a;
            }
        }
    }
}
