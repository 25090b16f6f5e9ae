/*
 * A coroutine body that registers one purchase through the API and completes with the server's
 * answer, or with null on an Exception. create copies the api and the purchase into a fresh
 * instance for each start. invoke creates that instance and runs it straight through to its
 * result.
 */
package app.billing;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.PlayPurchaseModel;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class RegisterPurchaseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PeaceSignsApi api;
    public final PlayPurchaseModel purchase;

    public RegisterPurchaseCoroutine(PeaceSignsApi apiClient, PlayPurchaseModel purchase, Continuation continuation) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, continuation);
        this.api = apiClient;
        this.purchase = purchase;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RegisterPurchaseCoroutine(this.api, this.purchase, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RegisterPurchaseCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here before any work starts.
        ResultKt.throwOnFailure(obj);
        // A null result means registerPurchase either threw an Exception or returned null itself.
        try {
            // The call does not suspend, so the block finishes in one step and returns the
            // server's value directly.
            return this.api.registerPurchase(this.purchase);
        } catch (Exception e) {
            // The exception is neither logged nor rethrown. Errors that are not Exceptions still
            // propagate.
            return null;
        }
    }
}
