// Stand-in: Navigation's NavOptionsBuilder with the private state the navigation-ui copy in
// app.callbacks.ActivationCallback (kind 4) writes: the NavOptions.Builder (a: enter/exit and pop
// animations g, h, i, j), popUpToId (d) and its inclusive flag (e). Called members only.
package n0;

public class L_2 {
    public final Builder a = new Builder();
    public int d = -1;
    public boolean e;

    public static class Builder {
        public int g = -1;
        public int h = -1;
        public int i = -1;
        public int j = -1;
    }
}
