/*
 * GoogleApi subclass for the client telemetry API, built around the static API descriptor below.
 */
package app.telemetry;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import app.util.Helpers;

import android.app.Activity;
import android.content.Context;

public final class TelemetryClient extends GoogleApi {
    /**
     * Descriptor named "ClientTelemetry.API", built from a TelemetryClientBuilder with argument 0
     * and a new client key.
     */
    public static final Api API = new Api("ClientTelemetry.API", new TelemetryClientBuilder(0), new Api.ClientKey());

    /**
     * The activity argument is accepted but not passed on.
     */
    public TelemetryClient(Context context, Activity activity, Api api, Api.ApiOptions apiOptions, GoogleApi.Settings settings) {
        super(context, api, apiOptions, settings);
    }
}
