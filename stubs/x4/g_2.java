// Stand-in: kotlinx.serialization's SerialDescriptorImpl (internal in the library): element names and element
// descriptors, as app.callbacks.SingleArgCallback (variant 14) prints them. Called members only.
package x4;

public class g_2 {
    public String[] e = new String[0];
    public f_2[] f = new f_2[0];
}
