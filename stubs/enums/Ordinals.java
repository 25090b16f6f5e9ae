/* Stand-in for a library-internal enum-ordinal mapping named by app.callbacks.CommonHelpers (a library copy): the ordinal is the state itself. */
package enums;

public final class Ordinals {
    public static int of(int state) {
        return state;
    }
}
