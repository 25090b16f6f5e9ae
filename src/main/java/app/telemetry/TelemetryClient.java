package app.telemetry;

import C1.f_2;

import app.util.Helpers;

import android.app.Activity;
import android.content.Context;

public final class TelemetryClient extends f_2 {
    /**
     * Built once at class load and shared by every TelemetryClient instance.
     */
    public static final V0.c_2 API = new V0.c_2("ClientTelemetry.API", new SessionService(0), new Helpers(2));

    public TelemetryClient(Context context, Activity activity, V0.c_2 api, C1.b_2 apiOptions, C1.e_2 settings) {
        super(context, activity, api, apiOptions, settings);
    }
}
