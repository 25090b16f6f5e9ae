/*
 * Runs one activation request as a Kotlin suspend lambda. invoke makes a fresh copy through
 * create, bound to the given continuation, and runs its invokeSuspend with Unit right away.
 * invokeSuspend first rethrows any failure carried in its argument. It then reads the API object
 * out of the shared reference cell and sends the stored request. An IOException becomes a
 * TimeoutException, and every other throwable passes on unchecked. The body has no suspension
 * point, so one call to invokeSuspend finishes the whole run.
 */
package app.callsettings;

import kotlin.jvm.internal.Ref.ObjectRef;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.ActivateRequestModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Coroutine that sends the stored activation request through the PeaceSignsApi held in
 * service.element.
 */
public final class ActivateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Shared reference cell. Its element is read only when invokeSuspend runs, so it takes
     * whatever was stored there by that time.
     */
    public final ObjectRef service;
    public final ActivateRequestModel request;

    public ActivateCoroutine(ObjectRef service, ActivateRequestModel model, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.request = model;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored. The copy shares the same reference cell and request.
        return new ActivateCoroutine(this.service, request, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ActivateCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // If the resumed value is a failed Result, its exception is thrown here; otherwise the
            // value is not used.
            ResultKt.throwOnFailure(obj);
            try {
                // Lets the IOException handler compile although the callee declares no checked exceptions.
                if (false) {
                    throw (IOException) null;
                }
                // If element holds a different type, the cast throws ClassCastException; if
                // element is null, a NullPointerException is thrown. Either one leaves through the
                // outer handler unchanged.
                return ((PeaceSignsApi) this.service.element).requestActivation(request);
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
