package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.NotifyModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FetchNotifyCoroutine extends Y3.g_2 implements Function2 {
    public final NotifyState state;
    public final PeaceSignsApi api;

    public FetchNotifyCoroutine(PeaceSignsApi peaceSignsApi, NotifyState notifyState, W3.a_2 continuation) {
        this.api = peaceSignsApi;
        this.state = notifyState;
        super(2, continuation);
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        // Each launch gets a fresh instance bound to the new continuation; the first argument is
        // unused.
        return new FetchNotifyCoroutine(this.api, this.state, continuation);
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
                PeaceSignsApi peaceSignsApi = this.api;
                // notifyId is read when the body runs, so later changes apply; 42 requests
                // /api/appservice/Notify/42.
                long j = this.state.notifyId;
                return (NotifyModel) peaceSignsApi.client.get("/api/appservice/Notify/" + j, NotifyModel.class, true);
            } catch (IOException unused) {
                // Network IOExceptions reach the caller as a TimeoutException without message or
                // cause.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        // Both arguments must be of the cast types, or this throws ClassCastException.
        return ((FetchNotifyCoroutine) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
