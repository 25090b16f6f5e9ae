/*
 * Continuation object used to re-enter runSettlement on the owning SettlementViewModel. It keeps
 * the resumed value and label; presenter, application and resultCode are not touched here.
 */
package app.billing;

import kotlin.coroutines.Continuation;
import jp.taltevia.peacesigns.MyApplication;

public final class BusyCheckContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public SettlementViewModel presenter;
    public MyApplication application;
    public int resultCode;
    public Object result;
    public int label;
    public final SettlementViewModel owner;

    public BusyCheckContinuation(SettlementViewModel owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The resumed value is stored first, and then the sign bit of label is set before
        // runSettlement is re-entered with this continuation and a null first argument.
        this.label |= Integer.MIN_VALUE;
        return this.owner.runSettlement(null, this);
    }
}
