/*
 * Stand-in for play-services-auth-api-phone 18.0.2's SmsRetrieverClient (see SmsRetriever.java).
 * Called members only: startSmsRetriever() succeeds at once.
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    SmsRetrieverClient(Context context) {
    }

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
