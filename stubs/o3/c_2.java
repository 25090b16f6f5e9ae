// Stand-in: firebase-common's GlobalLibraryVersionRegistrar with its private static instance (i_2),
// which app.callbacks.MultiActionHandler creates lazily. Called members only.
package o3;

public class c_2 {
    public static c_2 i_2;

    public c_2(int kind) {
    }
}
