// Stand-in: Navigation's Navigator with its protected state, as the copy of its navigate step in
// app.callbacks.ActivationCallback (kind 5) uses them: c() navigate, b() the navigator state whose
// controller h gives context a, host lifecycle state k() and view model o. Called members only.
package n0;

import android.os.Bundle;
import androidx.navigation.NavOptions;

public class W_2 {
    public State state = new State();

    public D_2 c(D_2 destination, Bundle args, NavOptions navOptions) {
        return destination;
    }

    public State b() {
        return state;
    }

    public static class State {
        public Controller h = new Controller();
    }

    public static class Controller {
        public Object a;
        public Object o;

        public Object k() {
            return null;
        }
    }
}
