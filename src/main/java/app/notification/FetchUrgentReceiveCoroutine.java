package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.UrgentReceiveModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Fetches received urgent items through client.fetch rather than get.
 */
public final class FetchUrgentReceiveCoroutine extends Y3.g_2 implements Function2 {
    public final PeaceSignsApi api;

    public FetchUrgentReceiveCoroutine(PeaceSignsApi peaceSignsApi, W3.a_2 continuation) {
        this.api = peaceSignsApi;
        super(2, continuation);
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        return new FetchUrgentReceiveCoroutine(this.api, continuation);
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
                // Argument order here is result type first, then path, unlike get.
                return (UrgentReceiveModel[]) this.api.client.fetch(UrgentReceiveModel[].class, "/api/appservice/urgent/receive");
            } catch (IOException unused) {
                // Any IOException reaches the caller as a TimeoutException with no cause.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            // Other throwables, checked or not, are rethrown as they are.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        // Builds a fresh instance and runs it once with Unit.
        return ((FetchUrgentReceiveCoroutine) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
