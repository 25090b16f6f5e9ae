package app.notification;

import app.auth.PeaceSignsApi;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import jp.taltevia.peacesigns.models.UrgentModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Fetches one urgent item by the ID held on the view model.
 */
public final class FetchUrgentCoroutine extends Y3.g_2 implements Function2 {
    public final PeaceSignsApi api;
    public final UrgentDetailViewModel viewModel;

    public FetchUrgentCoroutine(PeaceSignsApi peaceSignsApi, UrgentDetailViewModel urgentDetailViewModel, W3.a_2 continuation) {
        this.api = peaceSignsApi;
        this.viewModel = urgentDetailViewModel;
        super(2, continuation);
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        return new FetchUrgentCoroutine(this.api, this.viewModel, continuation);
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
                // urgentId is read at run time, not at construction; 7 requests
                // /api/appservice/Urgent/7.
                long j = this.viewModel.urgentId;
                return (UrgentModel) peaceSignsApi.client.get("/api/appservice/Urgent/" + j, UrgentModel.class, true);
            } catch (IOException unused) {
                // IOException surfaces as a message-less TimeoutException; its cause is not kept.
                throw new TimeoutException();
            }
        } catch (Throwable thrown) {
            // Everything else is rethrown unchanged without being declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        // Starts a fresh instance for the given continuation and runs it once with Unit.
        return ((FetchUrgentCoroutine) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
