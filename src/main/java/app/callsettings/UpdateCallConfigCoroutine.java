/*
 * Sends an updated call configuration through the API object as a suspend lambda. The
 * configuration is captured when the lambda is built. invoke recreates the lambda through create,
 * keeping the same API object and configuration, and runs it at once. An IOException becomes a
 * TimeoutException, and every other throwable passes on unchecked.
 */
package app.callsettings;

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

public final class UpdateCallConfigCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PeaceSignsApi repository;
    /**
     * Passed to updateSetting unchanged on each run.
     */
    public final CallConfigModel config;

    public UpdateCallConfigCoroutine(PeaceSignsApi api, CallConfigModel model, Continuation continuation) {
        super(2, continuation);
        this.repository = api;
        this.config = model;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored.
        return new UpdateCallConfigCoroutine(this.repository, config, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((UpdateCallConfigCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // If the resumed value is a failed Result, its exception is thrown here.
            ResultKt.throwOnFailure(obj);
            try {
                // Lets the IOException handler compile although the callee declares no checked exceptions.
                if (false) {
                    throw (IOException) null;
                }
                // Whatever updateSetting returns becomes the coroutine's result. A null repository
                // throws NullPointerException, which is not mapped.
                return this.repository.updateSetting(config);
            } catch (IOException e) {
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
