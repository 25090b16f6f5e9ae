package app.notify

import app.util2.AppHelper
import app.util2.MessageBus

/**
 * AppHelper.postToBus under the parameter names the status and answer coroutines of this package
 * call it with: the key as message or cmd, the payload as data or src, a callback as the second
 * payload, and the bus as type (the app's bus when none is named).
 */
internal fun AppHelper.postToBus(message: String, sender: Any?, data: Any?, callback: (() -> Unit)? = null) =
    postToBus(mb = MessageBus.instance, sender = sender, key = message, aobj = data, bobj = callback)

internal fun AppHelper.postToBus(type: MessageBus, scope: Any?, cmd: String, src: Any?) =
    postToBus(mb = type, sender = scope, key = cmd, aobj = src)
