// Stand-in: Navigation's PopUpToBuilder (inclusive a) as the navigation-ui copy in
// app.callbacks.ActivationCallback (kind 4) fills it. Called members only.
package n0;

public class Y_2 {
    public boolean a;
}
