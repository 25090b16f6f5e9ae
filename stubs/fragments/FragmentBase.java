// Stand-in: a fragment's saved view state and its view owner's state controller (internal to
// androidx.fragment), restored by app.callbacks.PayloadRunnable (type 23). Called members only.
package fragments;

import android.os.Bundle;

public class FragmentBase {
    public ViewOwner viewOwner;
    public Bundle savedViewState;

    public static class ViewOwner {
        public StateController stateController;
    }

    public static class StateController {
        public void d(Bundle savedState) {
        }
    }
}
