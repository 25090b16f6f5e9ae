// Stand-in: kotlinx.serialization's buildSerialDescriptor (not served), called by
// app.callbacks.SingleArgCallback (variant 13). Called members only: the descriptor answers its
// serial name.
package J4;

public final class l_2 {
    public static x4.f_2 d(String serialName, x4.c_2 kind, x4.f_2[] typeParameters, x4.i builderAction) {
        return () -> serialName;
    }

    /**
     * The same, with the builder action given as a lambda over the descriptor builder (x4.a_2), as
     * app.adapters.TaskFunction (type 5) passes it; the action runs once on a fresh builder.
     */
    @SuppressWarnings("unchecked")
    public static x4.f_2 d(String serialName, x4.c_2 kind, x4.f_2[] typeParameters,
            kotlin.jvm.functions.Function1<? super x4.a_2, ?> builderAction) {
        builderAction.invoke(new x4.a_2());
        return () -> serialName;
    }
}
