/*
 * Fetches one urgent item whose id is held in an UrgentDetailViewModel, as a coroutine body.
 * create rebinds the captured api and view model to a new continuation, and invoke chains create
 * and invokeSuspend. invokeSuspend performs one blocking client get and returns the UrgentModel;
 * it never returns COROUTINE_SUSPENDED. An IOException surfaces as a TimeoutException, and every
 * other throwable passes out unchanged.
 */
package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.UrgentModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class FetchUrgentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PeaceSignsApi api;
    public final UrgentDetailViewModel viewModel;

    public FetchUrgentCoroutine(PeaceSignsApi peaceSignsApi, UrgentDetailViewModel urgentDetailViewModel, Continuation continuation) {
        super(2, continuation);
        this.api = peaceSignsApi;
        this.viewModel = urgentDetailViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchUrgentCoroutine(this.api, this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            try {
                // lets the IOException handler compile; the client does not declare it
                if (false) {
                    throw (IOException) null;
                }
                PeaceSignsApi peaceSignsApi = this.api;
                // notifyId is a plain mutable field on the view model, so it must be set before
                // launch. If it is left at its default of 0, the request goes to
                // /api/appservice/Urgent/0.
                long notifyId = this.viewModel.notifyId;
                return (UrgentModel) peaceSignsApi.client.get("/api/appservice/Urgent/" + notifyId, UrgentModel.class, true);
            } catch (IOException unused) {
                // No cause is attached, so the network detail is lost to whoever catches this.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to CoroutineScope only to satisfy create; create itself
        // ignores it.
        return ((FetchUrgentCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
