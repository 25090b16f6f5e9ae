/*
 * Coroutine body that fetches the term model from the term endpoint through the API client's GET
 * call and returns it. create copies the client into a fresh instance, and invoke starts that copy
 * with Unit.
 */
package app.terms;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.TermModel;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class TermLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PeaceSignsApi api;

    public TermLoader(PeaceSignsApi apiClient, Continuation continuation) {
        super(2, continuation);
        this.api = apiClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TermLoader(this.api, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs its body directly.
        return ((TermLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(obj);
        // Request errors propagate uncaught; the body never suspends, so the model is returned
        // directly.
        return (TermModel) this.api.client.get("/api/appservice/term/1", TermModel.class, false);
    }
}
