package app.billing;

public final class PresenterContinuation extends Y3.c_2 {
    public SettlementViewModel presenter;
    public Object value;
    public Object saved;
    public Object result;
    public int label;
    public final SettlementViewModel owner;

    public PresenterContinuation(SettlementViewModel owner, W3.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object c(Object obj) {
        this.result = obj;
        // Sets label's top bit and keeps the lower bits, then re-enters processPurchase with null
        // and this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.processPurchase(null, this);
    }
}
