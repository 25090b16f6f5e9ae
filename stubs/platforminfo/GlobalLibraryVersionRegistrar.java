// Stand-in: firebase-common's GlobalLibraryVersionRegistrar with its private static instance
// (INSTANCE), which app.callbacks.MultiActionHandler creates lazily. Called members only.
package platforminfo;

public class GlobalLibraryVersionRegistrar {
    public static GlobalLibraryVersionRegistrar INSTANCE;

    public GlobalLibraryVersionRegistrar(int kind) {
    }
}
