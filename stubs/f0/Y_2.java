// Stand-in: androidx.fragment's SpecialEffectsController.Operation (internal to the fragment
// library), named in the log lines of app.util2.TransitionAnimationListener's library mode. Called
// members only (none).
package f0;

public class Y_2 {
}
