package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.NotifyAnswerModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Sends one answer through answerNotify and returns whatever that call returns.
 */
public final class SendNotifyAnswerCoroutine extends Y3.g_2 implements Function2 {
    public final NotifyAnswerModel answer;
    public final PeaceSignsApi api;

    public SendNotifyAnswerCoroutine(PeaceSignsApi peaceSignsApi, NotifyAnswerModel notifyAnswerModel, W3.a_2 continuation) {
        this.api = peaceSignsApi;
        this.answer = notifyAnswerModel;
        super(2, continuation);
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        // Each launch gets a fresh instance with the same api and answer.
        return new SendNotifyAnswerCoroutine(this.api, this.answer, continuation);
    }

    @Override
    public final Object c(Object obj) {
        try {
            X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
            S3.k_2.b(obj);
            try {
                // lets the IOException handler compile; the client does not declare it
                if (false) {
                    throw (IOException) null;
                }
                return this.api.answerNotify(this.answer);
            } catch (IOException unused) {
                // An IOException from answerNotify becomes a TimeoutException; the original is
                // dropped.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            // Other throwables, checked ones included, are rethrown as they are.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((SendNotifyAnswerCoroutine) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
