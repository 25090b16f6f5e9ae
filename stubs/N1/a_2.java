// Stand-in: Navigation's NavGraph.findStartDestination as R8 left it, called by the navigation-ui
// copy in app.callbacks.ActivationCallback (kind 4). Called members only.
package N1;

public final class a_2 {
    public static n0.D_2 s(n0.F_2 graph) {
        // Returns the graph itself; Navigation's walks to its start destination.
        return graph;
    }
}
