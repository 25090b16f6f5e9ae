package app.notification;

import android.util.Log;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.CustomerNameModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Fetches CustomerNameModel entries from the customer/avail path.
 */
public final class CheckCustomerNameCoroutine extends Y3.g_2 implements Function2 {
    public final PeaceSignsApi api;

    public CheckCustomerNameCoroutine(PeaceSignsApi peaceSignsApi, W3.a_2 continuation) {
        this.api = peaceSignsApi;
        super(2, continuation);
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        return new CheckCustomerNameCoroutine(this.api, continuation);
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
                // Throws NullPointerException here if api is null, before any request.
                peaceSignsApi.getClass();
                try {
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
    public final Object f(Object obj, Object obj2) {
        return ((CheckCustomerNameCoroutine) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
