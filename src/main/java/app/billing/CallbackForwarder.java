package app.billing;

import android.location.Location;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackForwarder extends g4.n_2 implements Function1 {
    public final int kind;
    public final W3.a_2 target;

    public CallbackForwarder(W3.c_2 continuation, int i) {
        super(1);
        this.kind = i;
        this.target = continuation;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Kind 0 resumes the continuation with a String, any other kind with a Location. A wrong
        // argument type throws before resuming.
        switch (this.kind) {
            case 0: {
                S3.i.a_2 holder = S3.i.d;
                this.target.l((String) obj);
                return Unit.a;
            }
            default: {
                S3.i.a_2 holder = S3.i.d;
                this.target.l((Location) obj);
                return Unit.a;
            }
        }
    }
}
