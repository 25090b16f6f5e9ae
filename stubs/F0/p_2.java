// Stand-in: an R8-renamed library-internal callback interface (one notification a(target, arg,
// flag)), implemented by app.callbacks.MultiActionHandler. Called members only.
package F0;

public interface p_2 {
    void a(o_2 target, q_2 arg, boolean flag);
}
