// Stand-in: firebase-common's LibraryVersion as R8 left it, whose set app.callbacks.MultiActionHandler
// asks the component container for. Called members only.
package o3;

public class a_2 {
}
