/*
 * Shared one-argument callback that unboxes a Boolean but does not use it. Each call runs
 * AppHelper.startLocationJobIfDue and returns Unit.
 */
package app.notify;

import app.util2.AppHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class FlagChangedHandler
        extends Lambda
        implements Function1 {
    public static final FlagChangedHandler instance = new FlagChangedHandler(1);

    public FlagChangedHandler(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object p1) {
        // A null argument fails here on unboxing.
        boolean b = (Boolean) p1;
        AppHelper.startLocationJobIfDue();
        return Unit.INSTANCE;
    }
}
