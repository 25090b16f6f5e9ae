/*
 * Loads the full question list as a coroutine body that never suspends. invoke builds a fresh copy
 * through create, bound to the given continuation, and runs invokeSuspend with Unit, which issues
 * one client get and returns the QuestionModel array. Only the api is captured, so every run
 * requests the same path with no parameters. An IOException becomes a TimeoutException, and every
 * other throwable passes out unchanged through sneakyThrow.
 */
package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.QuestionModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class FetchQuestionsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PeaceSignsApi api;

    public FetchQuestionsCoroutine(PeaceSignsApi peaceSignsApi, Continuation continuation) {
        super(2, continuation);
        this.api = peaceSignsApi;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchQuestionsCoroutine(this.api, continuation);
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
                // The array class tells the client what type to return, so the caller receives a
                // QuestionModel array rather than a single model; the trailing slash is part of
                // the path that is sent.
                return (QuestionModel[]) this.api.client.get("/api/appservice/Question/", QuestionModel[].class, true);
            } catch (IOException unused) {
                // The IOException and its message are dropped here; callers see only a bare
                // TimeoutException with no cause attached.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchQuestionsCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so checked exceptions such as TimeoutException escape
        // invokeSuspend even though it declares none.
        throw (T) thrown;
    }
}
