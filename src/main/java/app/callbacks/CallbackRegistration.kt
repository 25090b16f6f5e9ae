package app.callbacks

import launchers.PermissionRequestLauncher
import support.AbstractLambda
import support.RequestCallback

class CallbackRegistration(private val holder: RequestCallback, private val listener: PermissionRequestLauncher):
    AbstractLambda(5), Function5<Any, Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(sender: Any, o: Any?, extra1: Any?, extra2: Any?, extra3: Any?): Any {
        // A value that is not a function stores null, clearing any earlier callback before the
        // launch.
        val function = if (o is Function2<*, *, *>) o else null
        holder.value = function
        listener.launch(null)
        return Unit
    }
}
