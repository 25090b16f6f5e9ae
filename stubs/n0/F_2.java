// Stand-in: Navigation's NavGraph as R8 left it, for the navigation copies in
// app.callbacks.ActivationCallback. Called members only.
package n0;

public class F_2 extends D_2 {
}
