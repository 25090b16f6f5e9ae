// Stand-in: kotlinx.serialization's PolymorphicSerializer (not served): its base class (d) and
// annotations (b), as app.callbacks.LoadUrgentCoroutine (variants 13, 15) reads them. Called
// members only.
package w4;

public class c_2 {
    public Object d;
    public Object b;
}
