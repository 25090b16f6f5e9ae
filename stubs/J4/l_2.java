// Stand-in: kotlinx.serialization's buildSerialDescriptor (served, but over the library's own
// descriptor types, where the copies pass and read the stand-ins x4.f_2, x4.i and x4.a_2), called
// with the library's SerialKind by app.callbacks.SingleArgCallback (variant 13) and
// app.adapters.TaskFunction (type 5). Called members only: the descriptor answers its serial name.
package J4;

import kotlinx.serialization.descriptors.SerialKind;

public final class l_2 {
    /**
     * Ignores kind, parameters and builder action; kotlinx.serialization rejects a blank name,
     * this does not.
     */
    public static x4.f_2 d(String serialName, SerialKind kind, x4.f_2[] typeParameters, x4.i builderAction) {
        return () -> serialName;
    }

    /**
     * The same, with the builder action given as a lambda over the descriptor builder (x4.a_2), as
     * app.adapters.TaskFunction (type 5) passes it; the action runs once on a fresh builder.
     */
    @SuppressWarnings("unchecked")
    public static x4.f_2 d(String serialName, SerialKind kind, x4.f_2[] typeParameters,
            kotlin.jvm.functions.Function1<? super x4.a_2, ?> builderAction) {
        builderAction.invoke(new x4.a_2());
        return () -> serialName;
    }
}
