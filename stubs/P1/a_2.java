// Stand-in: DynamiteModule's API 29+ class-loader helper (private to play-services-basement): b()
// prepares it, a(parent, path) makes a delegate-last loader for the module path; read by
// app.action.AppUtils (zzb). Called members only.
package P1;

public final class a_2 {
    private a_2() {
    }

    public static void b() {
    }

    public static ClassLoader a(ClassLoader parent, String path) {
        // A parent-first PathClassLoader here, not delegate-last.
        return new dalvik.system.PathClassLoader(path, parent);
    }
}
