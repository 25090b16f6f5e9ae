/*
 * Coroutine body that sends a NotifyAnswerModel through the repository's answerNotify and returns
 * whatever that call returns. invoke builds a new instance holding the same repository and answer
 * for the given continuation, then runs invokeSuspend once. The answer call's result is returned
 * directly without suspending. An IOException reaches the caller as a TimeoutException, and any
 * other exception is rethrown as is.
 */
package app.notify;

import app.auth.PeaceSignsApi;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.NotifyAnswerModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SendAnswerCoroutine
        extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public final PeaceSignsApi repository;
    public final NotifyAnswerModel answer;

    public SendAnswerCoroutine(PeaceSignsApi repository, NotifyAnswerModel answer, Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.answer = answer;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // The new instance holds the same repository and answer references as this one.
        return new SendAnswerCoroutine(repository, answer, completion);
    }

    @Override
    public Object invoke(Object value, Object completion) {
        return ((SendAnswerCoroutine) create((CoroutineScope) value, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);

        try {
            return this.repository.answerNotify(this.answer);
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
        // effect, so the original exception object is thrown.
        throw (T) thrown;
    }
}
