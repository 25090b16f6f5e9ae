package app.billing;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.StartupModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StartupFetcher extends Y3.g_2 implements Function2 {
    public final PeaceSignsApi api;
    public final PlanInfoViewModel daemon;

    public StartupFetcher(PeaceSignsApi apiClient, PlanInfoViewModel daemon, W3.a_2 continuation) {
        super(2, continuation);
        this.api = apiClient;
        this.daemon = daemon;
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        return new StartupFetcher(this.api, this.daemon, continuation);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((StartupFetcher) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    @Override
    public final Object c(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        S3.k_2.b(obj);
        try {
            // The request completes without suspending; a successful result is returned as is.
            return (StartupModel) this.api.client.get("/api/appservice/startup/2", StartupModel.class, false);
        } catch (Exception e) {
            // Resets the busy flag before rethrowing, so a failed startup request never leaves
            // isBusy stuck at true.
            this.daemon.isBusy().k(Boolean.FALSE);
            throw e;
        }
    }
}
