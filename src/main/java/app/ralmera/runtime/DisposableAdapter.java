/*
 * Runs one of thirteen cleanup actions on a stored target when dispose is called, chosen by the
 * tag fixed at construction. Each branch casts target to the type its cleanup needs. A tag and
 * target that do not match therefore fail with a ClassCastException, but only at dispose time. Tag
 * 0 pairs with DisposeSlot and tag 1 with OverlayState.
 */
package app.ralmera.runtime;

import R0.r0_2;

import T.m0_2;

import W.Y0_2;
import W.Y3_2;

import android.view.ActionMode;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DisposableAdapter implements a0.A_2 {
    public final int tag;
    public final Object target;

    /**
     * Tags 0 to 11 have their own cleanup; any other value runs the default one.
     */
    public DisposableAdapter(int i, Object obj) {
        this.tag = i;
        this.target = obj;
    }

    @Override
    public final void dispose() {
        switch (this.tag) {
            case 0:
                ((DisposeSlot) this.target).content = null;
                return;
            case 1:
                {
                    OverlayState state = (OverlayState) this.target;
                    PendingRequest pending = state.pendingRequest;
                    // The old request is marked inactive before the reference is cleared, so code
                    // still holding it can see that it no longer applies. The field is set to null
                    // even when no request was pending.
                    if (pending != null) {
                        pending.active = false;
                    }
                    state.pendingRequest = null;
                    return;
                }
            case 2:
                ((LatchHolder) this.target).disposed = true;
                return;
            case 3:
                ((m0_2) this.target).o();
                return;
            case 4:
                {
                    N.h_2 adapter = (N.h_2) this.target;
                    o0.v_2 menuState = adapter.e;
                    O2.h_2 presenter = menuState.h;
                    // The order matters here: the presenter's d() runs before menuState.a(). The
                    // action mode is finished before its reference is dropped, so a second dispose
                    // finds h null and skips finish.
                    if (presenter != null) {
                        presenter.d();
                    }
                    menuState.a();
                    ActionMode actionMode = adapter.h;
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    adapter.h = null;
                    return;
                }
            case 5:
                {
                    P.b_2 value = (P.b_2) ((P.d_2) this.target).c.getValue();
                    // Only the value currently held by c is closed; a null value means there is
                    // nothing to close.
                    if (value != null) {
                        value.close();
                    }
                    return;
                }
            case 6:
                {
                    ((r0_2) this.target).l.invoke();
                    return;
                }
            case 7:
                {
                    Y0_2 sessionHolder = (Y0_2) this.target;
                    sessionHolder.dismiss();
                    sessionHolder.r.f();
                    return;
                }
            case 8:
                {
                    Z3.g_2 job = ((Y3_2) this.target).c;
                    if (job != null) {
                        job.u(null);
                    }
                    return;
                }
            case 9:
                // Iterating a CopyOnWriteArrayList walks a snapshot, so a cancel that changes b
                // does not disturb the loop.
                for (b.b_2 callback : (CopyOnWriteArrayList<b.b_2>) ((c.c_2) this.target).b) {
                    callback.cancel();
                }
                return;
            case 10:
                for (b.b_2 callback : (CopyOnWriteArrayList<b.b_2>) ((c.h_2) this.target).b) {
                    callback.cancel();
                }
                return;
            case 11:
                {
                    r1.w_2 popupHolder = (r1.w_2) this.target;
                    popupHolder.dismiss();
                    popupHolder.q.f();
                    return;
                }
            default:
                {
                    // Reached for any tag outside 0 to 11. The holder itself is removed from z,
                    // and only after f and the J_2.h call have run on it.
                    r1.y_2 viewHolder = (r1.y_2) this.target;
                    viewHolder.f();
                    viewHolder.getClass();
                    androidx.lifecycle.J_2.h(viewHolder, null);
                    viewHolder.z.removeViewImmediate(viewHolder);
                    return;
                }
        }
    }
}
