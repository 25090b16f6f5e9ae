package app.callsettings;

import android.util.Log;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.AppUrlModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.scope.CoroutineScope;
import app.result.ResultUnwrapper;
import app.coroutines.Continuation;
import app.intrinsics.CoroutineSingletons;
import app.continuation.ContinuationImpl;

/**
 * Coroutine body that reads the app URL setting through the PeaceSignsApi client. Arity 2 matches
 * invoke(scope, continuation).
 */
public final class FetchAppUrlCoroutine extends ContinuationImpl implements Function2 {
    public final PeaceSignsApi repository;

    public FetchAppUrlCoroutine(PeaceSignsApi api, Continuation continuation) {
        super(2, continuation);
        this.repository = api;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchAppUrlCoroutine(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call runs on a new instance built by create.
        return ((FetchAppUrlCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUnwrapper.unwrap(obj);
        PeaceSignsApi api = this.repository;
        // Throws NullPointerException when repository is null.
        api.getClass();
        try {
            return (AppUrlModel) api.client.get(AppUrlModel.class, "/api/appservice/setting/appurl/");
        } catch (Exception e) {
            // The exception message is used as the log tag. The same exception is then rethrown.
            Log.d(e.getMessage(), e.toString());
            throw e;
        }
    }
}
