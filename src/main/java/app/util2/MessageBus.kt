/*
 * Routes string-keyed messages to a single handler per key and switches to the main thread when
 * needed. post decides the thread, and deliver looks up the key only when the message runs, so a
 * subscription removed before a queued message runs makes that message drop. instance, bus, main,
 * send, postToBus and unsubscribe are aliases of the object and its methods.
 */
package app.util2

import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * The app-wide message bus. Each key has at most one subscriber (AppHelper.registerSubscriber
 * adds it, unregister removes it); post hands the message to that key's handler as
 * (sender, a, b, c, d), on the main thread: at once when posted from it, otherwise through the
 * main looper. A message for a key nobody subscribes to is dropped.
 */
object MessageBus {
    /** The bus itself, as callers name it. */
    @JvmStatic
    val instance: MessageBus
        get() = this

    /** Other names callers give the bus. */
    @JvmStatic
    val bus: MessageBus
        get() = this

    @JvmStatic
    val main: MessageBus
        get() = this

    /** The subscriptions by key. */
    @JvmField
    val handlers = HashMap<String, BusSubscription>()

    /**
     * Created on first use, which happens only when a message is posted from a thread other than
     * the main one.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    @JvmOverloads
    fun post(sender: Any?, key: String?, a: Any? = null, b: Any? = null, c: Any? = null, d: Any? = null) {
        // A background thread without a looper has a null myLooper, so it also takes the queued
        // path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Delivery on the main thread is synchronous, so the handler has already run when post
            // returns.
            deliver(sender, key, a, b, c, d)
        } else {
            // Queued delivery runs after post has returned, in order with other messages on the
            // main looper.
            mainHandler.post { deliver(sender, key, a, b, c, d) }
        }
    }

    /** Other names callers give post. */
    @JvmStatic
    @JvmOverloads
    fun send(sender: Any?, key: String?, a: Any? = null, b: Any? = null, c: Any? = null, d: Any? = null) = post(sender, key, a, b, c, d)

    @JvmStatic
    @JvmOverloads
    fun postToBus(sender: Any?, key: String?, a: Any? = null, b: Any? = null, c: Any? = null, d: Any? = null) = post(sender, key, a, b, c, d)

    /** post with a callback in the last slot, for the handler to call with its result. */
    @JvmStatic
    fun postWithCallback(sender: Any?, key: String?, a: Any?, b: Any?, c: Any?, callback: Any?) {
        // The callback travels in slot d, so the handler receives it as its last argument.
        post(sender, key, a, b, c, callback)
    }

    /** Removes the key's subscription if it belongs to subscriber. */
    @JvmStatic
    fun unregister(subscriber: Any?, key: String?) {
        // A missing key is a no-op.
        val entry = handlers[key] ?: return
        // Comparison uses equals, so a key held by a different subscriber is left in place.
        if (entry.subscriber == subscriber) {
            handlers.remove(key)
        }
    }

    /** The same as unregister. */
    @JvmStatic
    fun unsubscribe(subscriber: Any?, key: String?) = unregister(subscriber, key)

    private fun deliver(sender: Any?, key: String?, a: Any?, b: Any?, c: Any?, d: Any?) {
        val entry = handlers[key]
        if (entry == null) {
            Log.d("MessageBus", "no subscriber for $key")
            return
        }
        // The handler's return value is ignored.
        entry.callback(sender, a, b, c, d)
    }
}
