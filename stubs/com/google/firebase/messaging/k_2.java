// Stand-in: Firebase Messaging's RequestDeduplicator (package-private: the pending token requests
// by key), whose clean-up step app.callbacks.CallbackAdapter copies. Called members only.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class k_2 {
    public final Map<String, Object> b = new HashMap<>();
}
