package app.billing;

import app.binding.adapter.BindingAdapters;

import app.callbacks.AppConstants;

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

public final class ActivationAnalyticsLambda extends g4.n_2 implements Function1 {
    public final SettlementViewModel presenter;

    public ActivationAnalyticsLambda(SettlementViewModel presenter) {
        super(1);
        this.presenter = presenter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a non-null Boolean; it decides the next screen below.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        Context context = MyApplication.appContext;
        MyApplication myApplication = (MyApplication) BindingAdapters.getAppContext();
        LoginResult loginResult = myApplication.loginResult;
        // With no login result, CustomerID and CustomerType are both reported as 0.
        Integer userID = loginResult != null ? loginResult.getUserID() : 0;
        Pair pair = new Pair("CustomerID", userID);
        LoginResult loginResult2 = myApplication.loginResult;
        Short loginType = loginResult2 != null ? loginResult2.getLoginType() : (short) 0;
        Map map = T3.J.d(pair, new Pair("CustomerType", loginType));
        LoginResult loginResult3 = myApplication.loginResult;
        // Login type 1 logs the fixed "ps-activation0" event; a missing login or any other type
        // uses the formatted name.
        if (loginResult3 == null || loginResult3.getLoginType() != 1) {
            AppHelper.trackFormattedEvent(myApplication, "ps-activation%d", map);
        } else {
            AppHelper.trackEvent(myApplication, "ps-activation0", map, null, 24);
        }
        SettlementViewModel settlementViewModel = this.presenter;
        // True opens the welcome screen; false starts the main screen.
        if (booleanValue) {
            HashSet hashSet = AppConstants.entries;
            AppUtils.showWelcome(settlementViewModel);
        } else {
            HashSet hashSet2 = AppConstants.entries;
            AppUtils.startMain(settlementViewModel, false, 1);
        }
        return Unit.a;
    }
}
