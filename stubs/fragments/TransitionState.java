// Stand-in: the listener list of a fragment transition (internal to androidx.fragment), checked by
// app.callbacks.PayloadRunnable (type 24).
package fragments;

import java.util.ArrayList;

public class TransitionState {
    public ArrayList<Object> listeners = new ArrayList<>();
}
