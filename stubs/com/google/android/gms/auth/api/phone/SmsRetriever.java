/*
 * Stand-in for com.google.android.gms:play-services-auth-api-phone 18.0.2's SmsRetriever. The
 * real retriever is started through the Play services app, which Robolectric lacks, so its start
 * task only fails there and the app never listens for the code. This one, with the members the app
 * calls and the library's action and extra names, starts at once; the SMS then arrives as the
 * library delivers it, as an SMS_RETRIEVED_ACTION broadcast with EXTRA_STATUS (a Status) and
 * EXTRA_SMS_MESSAGE, which a test sends. It takes the library's place on the class path (the build
 * leaves the play-services-auth-api-phone AAR out); Status is the served play-services-basement's.
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }
}
