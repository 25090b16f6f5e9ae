package app.callsettings;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.CallConfigModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.scope.CoroutineScope;
import app.result.ResultUnwrapper;
import app.coroutines.Continuation;
import app.intrinsics.CoroutineSingletons;
import app.continuation.ContinuationImpl;

/**
 * Coroutine that passes config to updateSetting and returns its result.
 */
public final class UpdateCallConfigCoroutine extends ContinuationImpl implements Function2 {
    public final PeaceSignsApi repository;
    public final CallConfigModel config;

    public UpdateCallConfigCoroutine(PeaceSignsApi api, CallConfigModel model, Continuation continuation) {
        this.repository = api;
        this.config = model;
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // New instances share the same config reference.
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
            ResultUnwrapper.unwrap(obj);
            try {
                // Lets the IOException handler compile although the callee declares no checked exceptions.
                if (false) {
                    throw (IOException) null;
                }
                // Any exception from updateSetting except IOException reaches the outer handler
                // unchanged.
                return this.repository.updateSetting(config);
            } catch (IOException e) {
                // An IOException is reported as a TimeoutException, without its cause.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions unchanged without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the throwable passes through without being
        // wrapped.
        throw (T) thrown;
    }
}
