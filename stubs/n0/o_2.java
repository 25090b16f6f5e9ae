/*
 * Stands for androidx.navigation.NavController's NavControllerNavigatorState (navigation-runtime), a
 * private class in the library: e(entry) is the pop it hands an entry (n0.l_2) to. Only what the copied lambda
 * of app/adapters/TaskFunction (type 3) calls.
 */
package n0;

public abstract class o_2 {
    public abstract void e(l_2 entry);
}
