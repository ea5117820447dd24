/*
 * Immutable holder of thirteen long values, a through m, each set once by the constructor, with
 * equals and hashCode defined over all of them. equals tests the fields pairwise in declaration
 * order through x0.r_2.c, and hashCode folds them in that same order.
 */
package W;

public final class g2_2 {
    public final long a;
    public final long b;
    public final long c;
    public final long d;
    public final long e;
    public final long f;
    public final long g;
    public final long h;
    public final long i;
    public final long j;
    public final long k;
    public final long l;
    public final long m;

    /**
     * Arguments are stored in the order given, and all thirteen share the type long, so a swapped
     * pair still compiles; callers must keep the positions right.
     */
    public g2_2(long a, long b, long c, long d, long e, long f, long g, long h, long i, long j, long k, long l, long m) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so the instanceof test admits only g2_2 instances; null also fails
        // it.
        if (obj == null || !(obj instanceof g2_2)) {
            return false;
        }
        g2_2 other = (g2_2) obj;
        // Returns at the first pair that x0.r_2.c rejects, so later fields are not examined.
        if (!x0.r_2.c(this.a, other.a)) {
            return false;
        }
        if (!x0.r_2.c(this.b, other.b)) {
            return false;
        }
        if (!x0.r_2.c(this.c, other.c)) {
            return false;
        }
        if (!x0.r_2.c(this.d, other.d)) {
            return false;
        }
        if (!x0.r_2.c(this.e, other.e)) {
            return false;
        }
        if (!x0.r_2.c(this.f, other.f)) {
            return false;
        }
        if (!x0.r_2.c(this.g, other.g)) {
            return false;
        }
        if (!x0.r_2.c(this.h, other.h)) {
            return false;
        }
        if (!x0.r_2.c(this.i, other.i)) {
            return false;
        }
        if (!x0.r_2.c(this.j, other.j)) {
            return false;
        }
        if (!x0.r_2.c(this.k, other.k)) {
            return false;
        }
        if (!x0.r_2.c(this.l, other.l)) {
            return false;
        }
        return x0.r_2.c(this.m, other.m);
    }

    @Override
    public final int hashCode() {
        int hashSeed = x0.r_2.h;
        // Starts from Long.hashCode(a) times 31, then passes each of b through l in turn to
        // D.q_2.e along with the running value and 31, and finally adds Long.hashCode(m) without
        // passing it through D.q_2.e.
        return Long.hashCode(this.m) + D.q_2.e(this.l, D.q_2.e(this.k, D.q_2.e(this.j, D.q_2.e(this.i, D.q_2.e(this.h, D.q_2.e(this.g, D.q_2.e(this.f, D.q_2.e(this.e, D.q_2.e(this.d, D.q_2.e(this.c, D.q_2.e(this.b, Long.hashCode(this.a) * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }
}
