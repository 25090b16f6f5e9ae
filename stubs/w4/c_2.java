// Stand-in: kotlinx.serialization's ObjectSerializer (internal in the library), whose descriptor the
// library copies build: b = its annotations, d = the class it serializes. Named by
// app.callbacks.SingleArgCallback (variants 13, 15) and app.adapters.TaskFunction (type 5).
// Called members only.
package w4;

public class c_2 {
    public java.util.List<java.lang.annotation.Annotation> b = java.util.Collections.emptyList();
    public Object d;
}
