package app.threading

import java.io.Serializable
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory : ThreadFactory {
    // 0: fixed thread name; 1: numbered thread names.
    val mode: Int
    // The fixed name in mode 0, the counter in mode 1.
    val nameOrCounter: Serializable
    // Daemon flag in mode 0; picks the name prefix in mode 1.
    val useDaemon: Boolean

    constructor(name: String, daemon: Boolean) {
        mode = 0
        nameOrCounter = name
        useDaemon = daemon
    }

    constructor(daemon: Boolean) {
        mode = 1
        useDaemon = daemon
        nameOrCounter = AtomicInteger(0)
    }

    override fun newThread(runnable: Runnable): Thread {
        when (mode) {
            0 -> {
                // Every thread from this factory gets the same name.
                val thread = Thread(runnable, nameOrCounter as String)
                thread.isDaemon = useDaemon
                return thread
            }
            else -> {
                val prefix = if (useDaemon) "WM.task-" else "androidx.work-"
                // incrementAndGet is atomic, so concurrent calls get distinct numbers starting at
                // 1, e.g. "androidx.work-1". Daemon status is left as inherited from the creating
                // thread.
                return Thread(runnable, prefix + (nameOrCounter as AtomicInteger).incrementAndGet())
            }
        }
    }
}
