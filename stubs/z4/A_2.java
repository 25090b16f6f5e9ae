// Stand-in: kotlinx.serialization's PluginGeneratedSerialDescriptor (its element tables are private
// in the library): c = elementsCount, d = the last added index, e = the element names, f = their
// annotations, g = their optionality, h = the name-to-index map, d(i) = the descriptor of element i
// (for the enum descriptors built here: "<serialName>.<name>"). Named by
// app.callbacks.SingleArgCallback (its toString lambda) and app.adapters.TaskFunction (type 4, the
// enum descriptor). Called members only.
package z4;

public class A_2 {
    public final String serialName;
    public final int c;
    public int d = -1;
    public final String[] e;
    public final java.util.List<?>[] f;
    public final boolean[] g;
    public java.util.Map<String, Integer> h = java.util.Collections.emptyMap();

    public A_2(String serialName, int elementsCount) {
        this.serialName = serialName;
        this.c = elementsCount;
        this.e = new String[elementsCount];
        for (int i = 0; i < elementsCount; i++) {
            this.e[i] = "[UNINITIALIZED]";
        }
        this.f = new java.util.List<?>[elementsCount];
        this.g = new boolean[elementsCount];
    }

    public x4.f_2 d(int index) {
        String name = serialName + "." + e[index];
        return () -> name;
    }
}
