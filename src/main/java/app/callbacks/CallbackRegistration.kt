/*
 * When invoked with five arguments, it stores the second in the shared holder if it is a
 * two-argument function and null otherwise, then launches the result launcher with no input.
 */
package app.callbacks

import androidx.activity.result.ActivityResultLauncher
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class CallbackRegistration(private val holder: Ref.ObjectRef<Any?>, private val listener: ActivityResultLauncher<Void?>):
    Lambda<Any?>(5), Function5<Any, Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(sender: Any, o: Any?, extra1: Any?, extra2: Any?, extra3: Any?): Any {
        val function = if (o is Function2<*, *, *>) o else null
        holder.element = function
        listener.launch(null)
        return Unit
    }
}
