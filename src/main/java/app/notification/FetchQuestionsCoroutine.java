package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.QuestionModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Fetches the full question list as an array.
 */
public final class FetchQuestionsCoroutine extends Y3.g_2 implements Function2 {
    public final PeaceSignsApi api;

    public FetchQuestionsCoroutine(PeaceSignsApi peaceSignsApi, W3.a_2 continuation) {
        this.api = peaceSignsApi;
        super(2, continuation);
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        // Each launch gets a fresh instance; only the api is carried.
        return new FetchQuestionsCoroutine(this.api, continuation);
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
                return (QuestionModel[]) this.api.client.get("/api/appservice/Question/", QuestionModel[].class, true);
            } catch (IOException unused) {
                // IOException is replaced by a TimeoutException with no message or cause.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            // All other throwables propagate unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        // Casts fail with ClassCastException if called with other argument types.
        return ((FetchQuestionsCoroutine) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
