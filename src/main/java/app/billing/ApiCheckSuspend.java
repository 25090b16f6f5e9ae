package app.billing;

import app.auth.PeaceSignsApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ApiCheckSuspend extends Y3.g_2 implements Function2 {
    public final PeaceSignsApi api;

    public ApiCheckSuspend(PeaceSignsApi apiClient, W3.a_2 continuation) {
        super(2, continuation);
        this.api = apiClient;
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        return new ApiCheckSuspend(this.api, continuation);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((ApiCheckSuspend) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    @Override
    public final Object c(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        S3.k_2.b(obj);
        // Returns fetchStoreUrl's result directly. Failures are not caught or turned into null, so
        // they reach the coroutine's caller.
        return PeaceSignsApi.fetchStoreUrl(this.api);
    }
}
