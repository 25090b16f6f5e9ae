/*
 * Coroutine body that fetches the startup model from the startup endpoint through the API client's
 * GET call. If that request fails, it clears the view model's busy flag and then rethrows. create
 * copies the client and view model into a fresh instance, which invoke then starts with Unit.
 */
package app.billing;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.StartupModel;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class StartupFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PeaceSignsApi api;
    public final PlanInfoViewModel daemon;

    public StartupFetcher(PeaceSignsApi apiClient, PlanInfoViewModel daemon, Continuation continuation) {
        super(2, continuation);
        this.api = apiClient;
        this.daemon = daemon;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartupFetcher(this.api, this.daemon, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A new instance is created for every launch, so fields are never shared between runs.
        return ((StartupFetcher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows at once if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(obj);
        try {
            return (StartupModel) this.api.client.get("/api/appservice/startup/2", StartupModel.class, false);
        } catch (Exception e) {
            this.daemon.isBusy().setValue(Boolean.FALSE);
            throw e;
        }
    }
}
