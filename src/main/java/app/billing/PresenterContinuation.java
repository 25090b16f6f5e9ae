/*
 * Continuation object for re-entering processPurchase on the owning SettlementViewModel. It keeps
 * value, saved, result and label.
 */
package app.billing;

import kotlin.coroutines.Continuation;

public final class PresenterContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public SettlementViewModel presenter;
    public Object value;
    public Object saved;
    public Object result;
    public int label;
    public final SettlementViewModel owner;

    public PresenterContinuation(SettlementViewModel owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resumed value, sets the sign bit of label, and calls processPurchase again
        // with a null first argument and this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.processPurchase(null, this);
    }
}
