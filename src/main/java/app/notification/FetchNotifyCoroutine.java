/*
 * Fetches the notification for the reply held by a ReplyViewModel, as a coroutine body that never
 * suspends. create copies the captured api and view model into a fresh instance bound to the given
 * continuation. invoke chains create and invokeSuspend with Unit. invokeSuspend makes one blocking
 * client call and returns the NotifyModel, so the call runs on whatever thread calls
 * invokeSuspend. An IOException from the call leaves as a TimeoutException, and every other
 * throwable, checked or not, leaves unchanged through sneakyThrow.
 */
package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.NotifyModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class FetchNotifyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ReplyViewModel state;
    public final PeaceSignsApi api;

    public FetchNotifyCoroutine(PeaceSignsApi peaceSignsApi, ReplyViewModel notifyState, Continuation continuation) {
        super(2, continuation);
        this.api = peaceSignsApi;
        this.state = notifyState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchNotifyCoroutine(this.api, this.state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // If the resume value carries a failure, it is rethrown here, so the request is never
            // sent after a failed resume.
            ResultKt.throwOnFailure(obj);
            try {
                // lets the IOException handler compile; the client does not declare it
                if (false) {
                    throw (IOException) null;
                }
                PeaceSignsApi peaceSignsApi = this.api;
                // The reply id is read when the body runs, not when the coroutine is built, so a
                // change made to the view model before launch is seen; for example, id 42 gives
                // the path /api/appservice/Notify/42.
                long replyId = this.state.getReplyId();
                return (NotifyModel) peaceSignsApi.client.get("/api/appservice/Notify/" + replyId, NotifyModel.class, true);
            } catch (IOException unused) {
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation works on a new instance from create, so one FetchNotifyCoroutine can be
        // launched more than once without the runs sharing state.
        return ((FetchNotifyCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
