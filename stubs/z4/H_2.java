// Stand-in: kotlinx.serialization's String descriptor (StringSerializer.descriptor; StringSerializer
// is internal in the library), named by app.callbacks.SingleArgCallback (variant 13). Called
// members only.
package z4;

public final class H_2 {
    public static final x4.f_2 b = () -> "kotlin.String";
}
