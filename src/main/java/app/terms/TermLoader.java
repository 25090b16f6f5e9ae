package app.terms;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.TermModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TermLoader extends Y3.g_2 implements Function2 {
    public final PeaceSignsApi api;

    public TermLoader(PeaceSignsApi apiClient, W3.a_2 continuation) {
        super(2, continuation);
        this.api = apiClient;
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        return new TermLoader(this.api, continuation);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        // Each call builds a fresh instance through a() and always starts it with Unit.
        return ((TermLoader) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    @Override
    public final Object c(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        S3.k_2.b(obj);
        // Completes without suspending; any exception from get reaches the caller unchanged.
        return (TermModel) this.api.client.get("/api/appservice/term/1", TermModel.class, false);
    }
}
