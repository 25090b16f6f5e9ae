/*
 * Dispatches each lifecycle event according to a kind code fixed at construction, with target and
 * extra holding that kind's collaborators. Kinds 0, 2 and 4 come from dedicated constructors, and
 * kinds 1 and 3 come from the general one. Kinds 0, 1 and 3 unregister this adapter once their
 * condition is met. Kind 2 unregisters the wrapped observer on ON_RESUME and forwards every event
 * to an optional delegate. Any other kind invokes reflective handler lists.
 */
package app.lifecycle

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.loader.AsyncHandler
import app.loader.DelayedLoadRunnable
import app.loader.ResumeLoadObserver
import app.startup.StartCallback

/**
 * Lifecycle observer whose behaviour is selected by [kind].
 */
class ObserverAdapter : LifecycleEventObserver {
    /**
     * 0 attaches a page, 1 cancels a Handler callback, 2 wraps a resume observer, and 3 runs a
     * start callback; any other value reads target as callback info.
     */
    val kind: Int

    val target: Any?

    val extra: Any?

    constructor(observer: Any) {
        this.kind = 4
        this.extra = observer
        val classesInfoCache = androidx.lifecycle.ClassesInfoCacheAccess.instance
        val cls = observer.javaClass
        // createInfo is called only when the cache has no entry for the observer's class.
        val callbackInfo = classesInfoCache.callbackMap[cls] as androidx.lifecycle.CallbackInfoAccess?
        this.target = callbackInfo ?: classesInfoCache.createInfo(cls, null)
    }

    /**
     * Kinds 1 and 3 are built only here: kind 1 needs a Handler in extra and a Runnable in target,
     * and kind 3 a LifecycleRegistry and a StartCallback; wrong types fail with ClassCastException
     * when an event arrives.
     */
    constructor(extra: Any?, kind: Int, target: Any?) {
        this.kind = kind
        this.extra = extra
        this.target = target
    }

    constructor(defaultLifecycleObserver: ResumeLoadObserver, lifecycleEventObserver: LifecycleEventObserver?) {
        this.kind = 2
        this.extra = defaultLifecycleObserver
        this.target = lifecycleEventObserver
    }

    constructor(adapter: FragmentPageAdapter, holder: FragmentPageHolder) {
        this.kind = 0
        this.target = adapter
        this.extra = holder
    }

    override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (this.kind) {
            0 -> {
                val adapter = target as FragmentPageAdapter
                // This stays registered while the controller reports paused. The first event seen
                // unpaused removes it, so the page is attached at most once.
                if (!adapter.controller.isPaused()) {
                    lifecycleOwner.lifecycle.removeObserver(this)
                    val holder = extra as FragmentPageHolder
                    val container = holder.container as FrameLayout
                    // The page is attached only if its container is still on a window when the
                    // observer fires.
                    if (container.isAttachedToWindow) {
                        adapter.attach(holder)
                    }
                }
            }
            1 -> {
                // Events before ON_DESTROY are ignored; the pending runnable is cancelled before
                // the adapter unregisters.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    (extra as Handler).removeCallbacks(target as Runnable)
                    lifecycleOwner.lifecycle.removeObserver(this)
                }
            }
            2 -> {
                val resumeLoadObserver = extra as ResumeLoadObserver
                // In Lifecycle.Event's declared order, ordinal 2 is ON_RESUME and 6 is ON_ANY.
                when (event.ordinal) {
                    2 -> {
                        val handler = if (Build.VERSION.SDK_INT >= 28) AsyncHandler.create(Looper.getMainLooper()) else Handler(Looper.getMainLooper())
                        handler.postDelayed(DelayedLoadRunnable(), 500L)
                        // This removes the wrapped observer from its own lifecycle, not this
                        // adapter.
                        resumeLoadObserver.lifecycle.removeObserver(resumeLoadObserver)
                    }
                    6 -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                }
                // Every event, including ON_RESUME after the load is scheduled, reaches the
                // delegate; a null target skips forwarding.
                val lifecycleEventObserver = target as LifecycleEventObserver?
                lifecycleEventObserver?.onStateChanged(lifecycleOwner, event)
            }
            3 -> {
                // The adapter unregisters before calling onStart, so the callback fires at most
                // once per registration.
                if (event == Lifecycle.Event.ON_START) {
                    (extra as LifecycleRegistry).removeObserver(this)
                    (target as StartCallback).onStart()
                }
            }
            else -> {
                val hashMap = (target as androidx.lifecycle.CallbackInfoAccess).eventToHandlers
                // Handlers for the specific event run before those registered for ON_ANY, each
                // receiving extra as the observer.
                androidx.lifecycle.CallbackInfoAccess.invokeMethodsForEvent(hashMap[event] as List<*>?, lifecycleOwner, event, extra)
                androidx.lifecycle.CallbackInfoAccess.invokeMethodsForEvent(hashMap[Lifecycle.Event.ON_ANY] as List<*>?, lifecycleOwner, event, extra)
            }
        }
    }
}
