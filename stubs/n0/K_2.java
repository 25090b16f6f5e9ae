// Stand-in: Navigation's NavOptions as R8 left it, passed through by the navigation copy in
// app.callbacks.ActivationCallback (kind 5). Called members only.
package n0;

public class K_2 {
}
