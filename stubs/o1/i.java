// Stand-in: datatransport's WorkInitializer/Uploader state as R8 left it (its event store i), read
// by the copy of a clean-up step in app.callbacks.MultiCallback (kind 14). Called members only.
package o1;

public class i {
    public Object i;
}
