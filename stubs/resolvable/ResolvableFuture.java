// Stand-in: the package-private side of concurrent-futures' AbstractFuture (NULL marker, the atomic
// helper's value CAS, complete()), used by app.callbacks.ActionRunnable (kind 11). Called members
// only.
package resolvable;

import executors.ExecutorFuture;

public final class ResolvableFuture {
    public static final Object NULL_VALUE = new Object();
    public static final AtomicHelper ATOMIC_HELPER = new AtomicHelper();

    /**
     * Does nothing here, while AbstractFuture's complete releases waiters and runs listeners.
     */
    public static void complete(ExecutorFuture future) {
    }

    public static final class AtomicHelper {
        public synchronized boolean casValue(ExecutorFuture future, Object expect, Object update) {
            if (future.value != expect) {
                return false;
            }
            future.value = update;
            return true;
        }
    }
}
