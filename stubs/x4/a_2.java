// Stand-in: kotlinx.serialization's ClassSerialDescriptorBuilder (its constructor is internal in
// the library) with its element() helper, as app.callbacks.SingleArgCallback (variant 13, 15)
// uses them. Called members only.
package x4;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    public final List<String> names = new ArrayList<>();
    public final List<f_2> descriptors = new ArrayList<>();

    /**
     * Accepts duplicate names, while the library's element() throws on one.
     */
    public static void a(a_2 builder, String name, f_2 descriptor) {
        builder.names.add(name);
        builder.descriptors.add(descriptor);
    }
}
