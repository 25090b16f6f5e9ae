package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.UrgentModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Fetches all urgent items as an array; no ID is involved.
 */
public final class FetchUrgentListCoroutine extends Y3.g_2 implements Function2 {
    public final PeaceSignsApi api;

    public FetchUrgentListCoroutine(PeaceSignsApi peaceSignsApi, W3.a_2 continuation) {
        this.api = peaceSignsApi;
        super(2, continuation);
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        // Fresh instance per continuation; only the api is carried over.
        return new FetchUrgentListCoroutine(this.api, continuation);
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
                // The single-item fetch appends an ID to this same path.
                return (UrgentModel[]) this.api.client.get("/api/appservice/Urgent/", UrgentModel[].class, true);
            } catch (IOException unused) {
                // IOException becomes a TimeoutException without cause; other throwables pass
                // through below.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((FetchUrgentListCoroutine) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
