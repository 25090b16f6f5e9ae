/*
 * Runs fetchStoreUrl on the held API client as a coroutine body and returns its result directly.
 * create copies the client into a fresh instance for each start, and invoke starts that copy with
 * Unit as its input.
 */
package app.billing;

import app.auth.PeaceSignsApi;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class ApiCheckSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PeaceSignsApi api;

    public ApiCheckSuspend(PeaceSignsApi apiClient, Continuation continuation) {
        super(2, continuation);
        this.api = apiClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApiCheckSuspend(this.api, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a new instance through create, so one instance's state is never
        // reused across launches.
        return ((ApiCheckSuspend) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(obj);
        // The body never suspends, so it never returns the COROUTINE_SUSPENDED marker fetched
        // above.
        return PeaceSignsApi.fetchStoreUrl(this.api);
    }
}
