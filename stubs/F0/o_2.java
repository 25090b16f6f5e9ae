// Stand-in: the target of the R8 callback F0.p_2 (a library-internal listener with five
// notifications b, e, g, c, f), as app.callbacks.MultiActionHandler (kinds 2-5) calls it. Called
// members only.
package F0;

public class o_2 {
    public void b(q_2 arg) {
    }

    public void e(q_2 arg) {
    }

    public void g(q_2 arg) {
    }

    public void c() {
    }

    public void f() {
    }
}
