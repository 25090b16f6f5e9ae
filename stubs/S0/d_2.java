/*
 * Stands for androidx.work.impl.constraints.controllers.BaseConstraintController (work-runtime), whose
 * tracker is private in the library: a = its ConstraintTracker. Only what the copied remove-listener
 * lambda (app/adapters/TaskFunction, type 2) reads.
 */
package S0;

public class d_2 {
    public final Tracker a;

    public d_2(Tracker a) {
        this.a = a;
    }

    /** Stands for ConstraintTracker: c its lock, d its listeners, d() its stopTracking(). */
    public abstract static class Tracker {
        public final Object c = new Object();
        public final java.util.LinkedHashSet<androidx.work.impl.constraints.ConstraintListener<?>> d =
                new java.util.LinkedHashSet<>();

        public abstract void d();
    }
}
