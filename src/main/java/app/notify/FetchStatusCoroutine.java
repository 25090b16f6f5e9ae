/*
 * Coroutine body that GETs the status endpoint through the repository's client and returns the
 * resulting StatusModel. invoke creates a new instance bound to the same repository and the given
 * continuation and runs invokeSuspend once. The result is returned directly, so no suspension
 * occurs. Every failure is logged first; an IOException is then rethrown as a TimeoutException,
 * and other exceptions are rethrown unchanged.
 */
package app.notify;

import app.auth.PeaceSignsApi;

import android.util.Log;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.StatusModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class FetchStatusCoroutine
        extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public final PeaceSignsApi repository;

    public FetchStatusCoroutine(PeaceSignsApi repository, Continuation completion) {
        super(2, completion);
        this.repository = repository;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new FetchStatusCoroutine(repository, completion);
    }

    @Override
    public Object invoke(Object value, Object completion) {
        return ((FetchStatusCoroutine) create((CoroutineScope) value, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);

        try {
            return (StatusModel) this.repository.client.get(StatusModel.class, "/api/appservice/status/");
        } catch (Exception ex) {
            // The exception message becomes the log tag and its toString the text, and logging
            // happens before the exception type is checked.
            Log.d(ex.getMessage(), ex.toString());
            // I/O failures are reported as a timeout
            if (ex instanceof IOException) {
                throw sneakyThrow(new TimeoutException());
            }
            throw sneakyThrow(ex);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, and the unchecked cast has no runtime
        // effect, so the original exception object is what gets thrown.
        throw (T) thrown;
    }
}
