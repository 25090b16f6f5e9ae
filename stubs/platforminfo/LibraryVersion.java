// Stand-in: firebase-common's LibraryVersion (package-private in com.google.firebase.platforminfo:
// name and version of a library), made by the copy of LibraryVersionComponent.fromContext in
// app.callbacks.CallbackAdapter (mode 7); app.callbacks.MultiActionHandler asks the component
// container for the set of them. Called members only.
package platforminfo;

public final class LibraryVersion {
    public final String name;
    public final String version;

    public LibraryVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
