/*
 * Turns a Boolean outcome into an activation analytics event and then a navigation step for the
 * presenter. The event carries the customer ID and login type read from the application's current
 * login result. Which logging call is used depends on that login type. After logging, true shows
 * the welcome screen and false starts the main screen. MyApplication.appContext must be a
 * MyApplication, or the cast throws ClassCastException.
 */
package app.billing;

import app.util2.AppHelper;

import app.action.AppUtils;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;

import jp.taltevia.peacesigns.MyApplication;
import jp.taltevia.peacesigns.models.LoginResult;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ActivationAnalyticsLambda extends kotlin.jvm.internal.Lambda implements Function1 {
    public final SettlementViewModel presenter;

    public ActivationAnalyticsLambda(SettlementViewModel presenter) {
        super(1);
        this.presenter = presenter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Unboxing a null argument throws NullPointerException, so callers must always pass a
        // Boolean.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        Context context = MyApplication.appContext;
        MyApplication myApplication = (MyApplication) MyApplication.appContext;
        LoginResult loginResult = myApplication.getLoginResult();
        // With no login result, both CustomerID and CustomerType fall back to 0. getLoginResult is
        // called again for each value, so each one reflects the login result at the moment it is
        // read.
        Integer userID = loginResult != null ? loginResult.getUserID() : 0;
        Pair pair = new Pair("CustomerID", userID);
        LoginResult loginResult2 = myApplication.getLoginResult();
        Short loginType = loginResult2 != null ? loginResult2.getLoginType() : (short) 0;
        Map map = kotlin.collections.MapsKt.mapOf(pair, new Pair("CustomerType", loginType));
        LoginResult loginResult3 = myApplication.getLoginResult();
        // A null login result or any login type other than 1 goes through logEventAsync; only type
        // 1 uses the "ps-activation0" name with a null callback.
        if (loginResult3 == null || loginResult3.getLoginType() != 1) {
            AppHelper.logEventAsync(myApplication, "ps-activation%d", map);
        } else {
            AppHelper.logAnalyticsEventWithCallback(myApplication, "ps-activation0", map, null);
        }
        SettlementViewModel settlementViewModel = this.presenter;
        // Logging always happens before navigation, whichever branch runs.
        if (booleanValue) {
            AppUtils.showWelcome(settlementViewModel);
        } else {
            AppUtils.startMain(settlementViewModel, false, 1);
        }
        return Unit.INSTANCE;
    }
}
