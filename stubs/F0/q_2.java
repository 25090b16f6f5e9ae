// Stand-in: the argument type of the R8 callback F0.p_2 (library-internal; named by
// app.callbacks.MultiActionHandler). Called members only.
package F0;

public class q_2 {
}
