/*
 * Fetches the app URL setting with a single GET to a fixed path through the API object's client.
 * invoke recreates the lambda through create and runs it at once. Any exception from the request
 * is logged at debug level and rethrown as it is; no exception is turned into a TimeoutException
 * here.
 */
package app.callsettings;

import android.util.Log;

import app.auth.PeaceSignsApi;

import jp.taltevia.peacesigns.models.AppUrlModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class FetchAppUrlCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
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
        return ((FetchAppUrlCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        PeaceSignsApi api = this.repository;
        // A null repository fails here with NullPointerException, before any request is sent.
        api.getClass();
        try {
            return (AppUrlModel) api.client.get(AppUrlModel.class, "/api/appservice/setting/appurl/");
        } catch (Exception e) {
            // The exception's message is used as the log tag and its toString as the log text.
            Log.d(e.getMessage(), e.toString());
            throw e;
        }
    }
}
