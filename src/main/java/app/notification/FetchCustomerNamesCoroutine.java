/*
 * A coroutine body that makes one customer/avail request and returns the array as the client gives
 * it. create builds a fresh instance with the same api for a new continuation. invoke runs that
 * instance at once with Unit, so every call makes its own request. Nothing in invokeSuspend
 * suspends, so the result or the exception comes straight back. IOExceptions reach the caller as
 * TimeoutException, and any other throwable is rethrown unchanged.
 */
package app.notification;

import android.util.Log;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.CustomerNameModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

/**
 * Fetches CustomerNameModel entries from the customer/avail path.
 */
public final class FetchCustomerNamesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The same instance is passed on to every copy that create makes.
     */
    public final PeaceSignsApi api;

    public FetchCustomerNamesCoroutine(PeaceSignsApi peaceSignsApi, Continuation continuation) {
        super(2, continuation);
        this.api = peaceSignsApi;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchCustomerNamesCoroutine(this.api, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // This rethrows if the value handed in is a failed Result. invoke always passes Unit.
            ResultKt.throwOnFailure(obj);
            try {
                // lets the IOException handler compile; the client does not declare it
                if (false) {
                    throw (IOException) null;
                }
                PeaceSignsApi peaceSignsApi = this.api;
                // Throws NullPointerException here if api is null, before any request.
                peaceSignsApi.getClass();
                try {
                    // If the result is not a CustomerNameModel array, the cast throws
                    // ClassCastException. That exception is also caught, logged and rethrown
                    // below.
                    return (CustomerNameModel[]) peaceSignsApi.client.fetch(CustomerNameModel[].class, "/api/appservice/customer/avail");
                } catch (Exception e5) {
                    // Every failure is logged, then rethrown as is, so the IOException mapping
                    // below still applies.
                    Log.d(e5.getMessage(), e5.toString());
                    throw e5;
                }
            } catch (IOException unused) {
                // Reached for IOExceptions only; the caller sees a TimeoutException with no cause.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            // Other throwables are rethrown without being declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a CoroutineScope, or the cast throws before any request is made.
        return ((FetchCustomerNamesCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
