/*
 * Stand-in for com.google.android.gms:play-services-cloud-messaging 17.2.0's Rpc, through which
 * firebase-messaging asks the Play services app for the device's push token. Robolectric lacks the
 * Play services app, so the real Rpc's requests only fail there and the app never gets a token.
 * This one, with the members firebase-messaging calls, answers as Play services does: a token
 * request gets a registration_id (a token made here for this app instance); there are no proxied
 * notifications. It takes the library's place on the class path (the build leaves the
 * play-services-cloud-messaging AAR out).
 */
package com.google.android.gms.cloudmessaging;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;

public class Rpc {
    private static final SecureRandom RANDOM = new SecureRandom();

    public Rpc(Context context) {
    }

    /** A registration request (GmsRpc's token, topic and delete requests) and its answer. */
    public Task<Bundle> send(Bundle request) {
        Bundle answer = new Bundle();
        if ("1".equals(request.getString("delete"))) {
            answer.putString("unregistered", request.getString("sender"));
            return Tasks.forResult(answer);
        }
        // A new random token is made on each call: 100 bytes give 134 URL-safe Base64 characters
        // with no padding.
        byte[] bytes = new byte[100];
        RANDOM.nextBytes(bytes);
        String appId = request.getString("appid", "");
        answer.putString("registration_id", appId + ":APA91b" + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        return Tasks.forResult(answer);
    }

    public Task<Void> messageHandled(CloudMessage message) {
        return Tasks.forResult(null);
    }

    public Task<CloudMessage> getProxiedNotificationData() {
        return Tasks.forResult(null);
    }

    public Task<Void> setRetainProxiedNotifications(boolean retain) {
        return Tasks.forResult(null);
    }
}
