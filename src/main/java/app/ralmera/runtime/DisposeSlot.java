/*
 * Bundles an owning OverlayController, a role number, a fixed token and value, and a content slot
 * that stays mutable so DisposableAdapter tag 0 can clear it.
 */
package app.ralmera.runtime;

public final class DisposeSlot {
    public final Object token;
    public final Object value;

    public DisposeSlot(OverlayController owner, int role, Object token, Object value) {
        this.owner = owner;
        this.token = token;
        this.value = value;
        this.role = role;
    }
    public int role;
    public k0.f_2 content;
    public final OverlayController owner;
}
