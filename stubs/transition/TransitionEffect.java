// Stand-in: the fragment library's special-effect bookkeeping (an effect's animation info and its
// SpecialEffectsController.completeEffect), internal to androidx.fragment, read by
// app.callbacks.DispatchRunnable's view-transition branch. Called members only.
package transition;

public class TransitionEffect {
    public Info info;

    public static class Info {
        public Controller controller;
    }

    public static class Controller {
        public void completeEffect(TransitionEffect effect) {
        }
    }
}
