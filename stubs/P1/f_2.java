// Stand-in: DynamiteModule's lookup of an installed dynamite loader class loader (private to
// play-services-basement), read by app.action.AppUtils (zzb). Called members only.
package P1;

public final class f_2 {
    private f_2() {
    }

    public static ClassLoader O() {
        // Always null here: no installed loader.
        return null;
    }
}
