// Stand-in: kotlinx.serialization's PluginGeneratedSerialDescriptor (not served): element names and
// getElementDescriptor, as app.callbacks.LoadUrgentCoroutine prints them. Called members only.
package z4;

public class A_2 {
    public String[] e = new String[0];
    public x4.f_2[] descriptors = new x4.f_2[0];

    public x4.f_2 d(int index) {
        return descriptors[index];
    }
}
