// Stand-in: Navigation's NavController as R8 left it (h() current back-stack entry, j() graph), for
// the navigation-ui copy in app.callbacks.ActivationCallback (kind 4). Called members only.
package n0;

public class H_2 {
    public l_2 current;
    public F_2 graph = new F_2();

    public l_2 h() {
        return current;
    }

    public F_2 j() {
        return graph;
    }
}
