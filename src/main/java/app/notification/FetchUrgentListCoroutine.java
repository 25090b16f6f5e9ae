/*
 * Loads every urgent item as a coroutine body that never suspends. create builds a new instance
 * around the shared api for a given continuation, invoke runs create and then invokeSuspend with
 * Unit, and invokeSuspend performs a single client get and returns its UrgentModel array. An
 * IOException is reported as a TimeoutException, and any other throwable leaves unchanged through
 * sneakyThrow.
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

public final class FetchUrgentListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PeaceSignsApi api;

    public FetchUrgentListCoroutine(PeaceSignsApi peaceSignsApi, Continuation continuation) {
        super(2, continuation);
        this.api = peaceSignsApi;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchUrgentListCoroutine(this.api, continuation);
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
                // This uses the same base path as the single-item fetch but with nothing after the
                // slash, and it asks the client for an UrgentModel array instead of one model.
                return (UrgentModel[]) this.api.client.get("/api/appservice/Urgent/", UrgentModel[].class, true);
            } catch (IOException unused) {
                // The original IOException is discarded; only the exception type tells callers
                // that the fetch failed.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance per call keeps each run bound to its own continuation.
        return ((FetchUrgentListCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
