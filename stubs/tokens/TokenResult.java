// Stand-in: firebase-common's LibraryVersion (name and version of a library), made by the copy of
// LibraryVersionComponent.fromContext in app.callbacks.CallbackAdapter (mode 7). Called members
// only.
package tokens;

public final class TokenResult {
    public final String name;
    public final String version;

    public TokenResult(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
