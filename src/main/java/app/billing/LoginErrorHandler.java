/*
 * Turns a numeric login error code into a user-facing alert on the presenter, or no alert at all.
 */
package app.billing;

import app.action.AppUtils;

import java.util.HashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LoginErrorHandler extends kotlin.jvm.internal.Lambda implements Function1 {
    public final SettlementViewModel presenter;

    public LoginErrorHandler(SettlementViewModel presenter) {
        super(1);
        this.presenter = presenter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        // Code 2 yields the invalid-login-ID message, and 3 or 99 yield the network-trouble
        // message. Any other code, such as 1, yields "".
        String str = intValue != 2 ? (intValue != 3 && intValue != 99 ? "" : "ログイン中にエラーが発生しました。モバイルネットワークが混みあっているか、通信圏外の可能性があります。") : "ログインIDが無効です。";
        // An empty message means the code has no alert, so nothing is shown.
        if (!str.equals("")) {
            AppUtils.showAlert(this.presenter, str, null);
        }
        return Unit.INSTANCE;
    }
}
