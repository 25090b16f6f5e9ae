// Stand-in: DynamiteModule's class loader for a module path below API 29 (private to
// play-services-basement), made by app.action.AppUtils (zzb). Called members only.
package P1;

public class g_2 extends dalvik.system.PathClassLoader {
    public g_2(String path, ClassLoader parent) {
        super(path, parent);
    }
}
