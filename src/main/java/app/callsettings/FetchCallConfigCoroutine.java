/*
 * Fetches the call settings with a single GET to a fixed path through the API object's client.
 * invoke recreates the lambda through create and runs it at once. A failing request is first
 * logged at debug level and rethrown. If it was an IOException, the outer handler then replaces it
 * with a TimeoutException. Any other throwable passes on unchecked.
 */
package app.callsettings;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.CallConfigModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class FetchCallConfigCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PeaceSignsApi repository;

    public FetchCallConfigCoroutine(PeaceSignsApi api, Continuation continuation) {
        super(2, continuation);
        this.repository = api;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchCallConfigCoroutine(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FetchCallConfigCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            try {
                // Lets the IOException handler compile although the callee declares no checked exceptions.
                if (false) {
                    throw (IOException) null;
                }
                PeaceSignsApi api = this.repository;
                // A null repository fails here with NullPointerException. Because that is not an
                // IOException, it passes through unmapped.
                api.getClass();
                try {
                    return (CallConfigModel) api.client.get(CallConfigModel.class, "/api/appservice/setting/");
                } catch (Exception e) {
                    Log.d(e.getMessage(), e.toString());
                    // The rethrow keeps the exception's exact type. An IOException is therefore
                    // logged first and then caught by the handler below, which replaces it with a
                    // TimeoutException.
                    throw e;
                }
            } catch (IOException ioe) {
                // The new exception is built with no message and no cause, so callers see only its
                // type.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
