// Stand-in: an R8 lambda of navigation-fragment (FragmentNavigator's per-entry observer, bound to
// the navigator and a back-stack entry), built by app.callbacks.SingleArgCallback (variant 12).
// Called members only.
package c;

public final class g_2 {
    public final p0.k_2 navigator;
    public final int kind;
    public final n0.l_2 entry;

    public g_2(p0.k_2 navigator, int kind, n0.l_2 entry) {
        this.navigator = navigator;
        this.kind = kind;
        this.entry = entry;
    }
}
