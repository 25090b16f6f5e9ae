/*
 * Loads the urgent items the user has received, as a coroutine body that never suspends. create
 * copies the api into a new instance for the given continuation, invoke chains create and
 * invokeSuspend, and invokeSuspend makes one blocking client fetch and returns the
 * UrgentReceiveModel array. An IOException is turned into a TimeoutException with no cause, and
 * every other throwable is rethrown unchanged through sneakyThrow.
 */
package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.UrgentReceiveModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class FetchUrgentReceiveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PeaceSignsApi api;

    public FetchUrgentReceiveCoroutine(PeaceSignsApi peaceSignsApi, Continuation continuation) {
        super(2, continuation);
        this.api = peaceSignsApi;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchUrgentReceiveCoroutine(this.api, continuation);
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
                // Unlike the sibling fetches, this calls the client's fetch with the class first
                // and the path second and passes no boolean flag; the path also spells urgent in
                // lowercase.
                return (UrgentReceiveModel[]) this.api.client.fetch(UrgentReceiveModel[].class, "/api/appservice/urgent/receive");
            } catch (IOException unused) {
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchUrgentReceiveCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable that was caught is the one that
        // propagates.
        throw (T) thrown;
    }
}
