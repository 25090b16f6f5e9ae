package app.util2

/**
 * One subscription of the message bus (MessageBus.handlers): the subscriber that registered the
 * key and the handler that receives its messages as (sender, a, b, c, d).
 */
class BusSubscription(
    @JvmField val subscriber: Any?,
    @JvmField val callback: Function5<Any?, Any?, Any?, Any?, Any?, Any?>
)
