/*
 * Function1 callback that resumes a held continuation with the value it receives. kind selects the
 * expected type of that value.
 */
package app.billing;

import kotlin.coroutines.Continuation;
import android.location.Location;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackForwarder extends kotlin.jvm.internal.Lambda implements Function1 {
    public final int kind;
    public final Continuation target;

    public CallbackForwarder(Continuation continuation, int i) {
        super(1);
        this.kind = i;
        this.target = continuation;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // kind 0 expects a String, and every other kind expects a Location.
        switch (this.kind) {
            case 0: {
                kotlin.Result.Companion holder = kotlin.Result.Companion;
                // The value is passed straight to resumeWith as a success value; an argument of
                // the wrong type throws ClassCastException at the cast.
                this.target.resumeWith((String) obj);
                return Unit.INSTANCE;
            }
            default: {
                kotlin.Result.Companion holder = kotlin.Result.Companion;
                this.target.resumeWith((Location) obj);
                return Unit.INSTANCE;
            }
        }
    }
}
