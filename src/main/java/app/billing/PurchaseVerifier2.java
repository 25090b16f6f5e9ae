package app.billing;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.PlayPurchaseModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PurchaseVerifier2 extends Y3.g_2 implements Function2 {
    public final PeaceSignsApi api;
    public final PlayPurchaseModel purchase;

    public PurchaseVerifier2(PeaceSignsApi apiClient, PlayPurchaseModel purchase, W3.a_2 continuation) {
        super(2, continuation);
        this.api = apiClient;
        this.purchase = purchase;
    }

    @Override
    public final W3.a_2 a(Object obj, W3.a_2 continuation) {
        return new PurchaseVerifier2(this.api, this.purchase, continuation);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((PurchaseVerifier2) a((o4.z_2) obj, (W3.a_2) obj2)).c(Unit.a);
    }

    @Override
    public final Object c(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        S3.k_2.b(obj);
        // A null result means registerPurchase either threw an Exception or returned null itself.
        try {
            return this.api.registerPurchase(this.purchase);
        } catch (Exception e) {
            // The exception is neither logged nor rethrown. Errors that are not Exceptions still
            // propagate.
            return null;
        }
    }
}
