/*
 * Submits a NotifyAnswerModel through the api as a coroutine body. create captures the api and the
 * answer into a new instance for a continuation. invoke runs create and then invokeSuspend with
 * Unit. invokeSuspend returns whatever api.answerNotify gives back, without suspending, so the
 * send blocks the thread that runs the body. An IOException becomes a TimeoutException, and every
 * other throwable is rethrown unchanged through sneakyThrow.
 */
package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.NotifyAnswerModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class SendNotifyAnswerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The answer is fixed at construction, so changes to it must be made before the coroutine is
     * created.
     */
    public final NotifyAnswerModel answer;
    public final PeaceSignsApi api;

    public SendNotifyAnswerCoroutine(PeaceSignsApi peaceSignsApi, NotifyAnswerModel notifyAnswerModel, Continuation continuation) {
        super(2, continuation);
        this.api = peaceSignsApi;
        this.answer = notifyAnswerModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SendNotifyAnswerCoroutine(this.api, this.answer, continuation);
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
                // The result of answerNotify is passed straight back to the coroutine machinery,
                // which makes it the coroutine's result.
                return this.api.answerNotify(this.answer);
            } catch (IOException unused) {
                // The cause is not attached, so a failed send and a timed-out send look the same
                // to callers.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SendNotifyAnswerCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Lets TimeoutException and other checked exceptions leave a method that declares none.
        throw (T) thrown;
    }
}
