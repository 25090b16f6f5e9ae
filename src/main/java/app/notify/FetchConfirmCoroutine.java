/*
 * Coroutine body that requests the notify-confirm endpoint through the repository's client and
 * returns the ConfirmResultModel it yields. invoke builds a fresh instance bound to the same
 * repository and the given continuation, then runs invokeSuspend once. The request result is
 * returned directly, so the coroutine finishes in its first step without suspending. An
 * IOException reaches the caller as a TimeoutException, and any other exception passes through
 * unchanged.
 */
package app.notify;

import app.auth.PeaceSignsApi;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.ConfirmResultModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class FetchConfirmCoroutine
        extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public final PeaceSignsApi repository;

    public FetchConfirmCoroutine(PeaceSignsApi repository, Continuation completion) {
        // Arity 2 matches invoke's two arguments, the coroutine scope and the continuation.
        super(2, completion);
        this.repository = repository;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new FetchConfirmCoroutine(repository, completion);
    }

    @Override
    public Object invoke(Object value, Object completion) {
        return ((FetchConfirmCoroutine) create((CoroutineScope) value, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine is resumed with a failed result, that failure is rethrown here before
        // any request is made.
        ResultKt.throwOnFailure(value);

        try {
            return (ConfirmResultModel) this.repository.client.request("/api/appservice/Notify/Confirm/",
                    ConfirmResultModel.class, true);
        }
        catch (Exception e) {
            // I/O failures are reported as a timeout
            if (e instanceof IOException) {
                throw sneakyThrow(new TimeoutException());
            }
            throw sneakyThrow(e);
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
