// Stand-in: Navigation's AnimBuilder (enter a, exit b) as the navigation-ui copy in
// app.callbacks.ActivationCallback (kind 4) fills it. Called members only.
package n0;

public class d_2 {
    public int a = -1;
    public int b = -1;
}
