/*
 * Zero-argument callback that does nothing and returns Unit.
 */
package app.billing;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EmptyCallback extends kotlin.jvm.internal.Lambda implements Function0 {
    /**
     * A single shared instance; the class holds no state, so one instance is enough.
     */
    public static final EmptyCallback INSTANCE = new EmptyCallback(0);

    public EmptyCallback(int i) {
        super(i);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
