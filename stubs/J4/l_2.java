// Stand-in: kotlinx.serialization's buildSerialDescriptor (not served), called by
// app.callbacks.LoadUrgentCoroutine (variant 13). Called members only: the descriptor answers its
// serial name.
package J4;

public final class l_2 {
    public static x4.f_2 d(String serialName, x4.c_2 kind, x4.f_2[] typeParameters, x4.i builderAction) {
        return () -> serialName;
    }
}
