// Stand-in: the package-private executors of firebase-common's ExecutorsRegistrar (a background,
// b blocking, c lite; each a lazy ScheduledExecutorService), which app.callbacks.MultiActionHandler
// (kinds 14-17) hands out. Called members only.
package registrars;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Supplier;

public final class ExecutorsRegistrar {
    public static final LazyExecutor a = new LazyExecutor();
    public static final LazyExecutor b = new LazyExecutor();
    public static final LazyExecutor c = new LazyExecutor();

    public static final class LazyExecutor implements Supplier<ScheduledExecutorService> {
        private ScheduledExecutorService executor;

        @Override
        public synchronized ScheduledExecutorService get() {
            if (executor == null) {
                // One default thread each, while firebase-common gives each kind its own pool and
                // thread factory.
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            return executor;
        }
    }
}
