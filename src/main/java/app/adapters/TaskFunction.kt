/*
 * Works as a no-argument function whose invoke() branches on type and casts receiver and argument
 * to whatever that branch expects. Types 0 and 1 build a MessageReceiverAdapter from an array,
 * using the RecyclerView's context as the lifecycle owner. Type 2 removes a listener under a lock,
 * and type 3 forwards an entry. Type 4 builds a descriptor from enum constants, and every other
 * type builds an object descriptor. The receiver and argument must match the branch chosen, or a
 * cast throws ClassCastException.
 */
package app.adapters

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SingleArgCallback
import jp.taltevia.peacesigns.models.MessageModel
import jp.taltevia.peacesigns.models.ReceiverModel
import kotlin.jvm.functions.Function0
import z4.A_2

// Runs one of several small tasks, chosen by type, on the captured receiver and argument.
class TaskFunction(
    val receiver: Any?,
    val type: Int,
    val argument: Any?
) : kotlin.jvm.internal.Lambda<Any>(0), Function0<Any> {

    /**
     * The maybe flag is ignored, and type is fixed at 3.
     */
    constructor(controller: n0.o_2, entry: n0.l_2, maybe: Boolean) : this(controller, 3, entry)

    /**
     * Type 5 has no branch of its own, so it reaches the else branch with a fixed string as the
     * receiver.
     */
    constructor(serializer: w4.c_2) : this("kotlin.Unit", 5, serializer)

    override fun invoke(): Any {
        return when (type) {
            0 -> {
                // Throws if the LiveData value is still null.
                val models = (receiver as MutableLiveData<*>).value!! as Array<MessageModel>
                // The view's context must implement LifecycleOwner, or this cast throws.
                val owner = (argument as RecyclerView).getContext() as LifecycleOwner
                MessageReceiverAdapter(models, owner, 0)
            }

            1 -> {
                val items = (receiver as Array<ReceiverModel>?)!!
                val owner = (argument as RecyclerView).getContext() as LifecycleOwner
                MessageReceiverAdapter(items, owner, 1)
            }

            2 -> {
                val tracker = (receiver as S0.d_2).a
                val listener = argument as androidx.work.impl.constraints.ConstraintListener<*>
                // Drops the listener and calls d() once the last one is gone.
                synchronized(tracker.c) {
                    // remove() returns false for an absent listener, so d() runs only when this
                    // call removed the last listener.
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        tracker.d()
                    }
                }
                Unit
            }

            3 -> {
                val entry = argument as n0.l_2
                (receiver as n0.o_2).e(entry)
                Unit
            }

            4 -> {
                val source = receiver as z4.m_2
                val values = source.a
                val length = values.size
                val title = argument as String
                val descriptor: A_2 = z4.l_2(title, length)
                // Adds every enum constant's name as an element; after the last one,
                // builds the name-to-index map.
                for (value in values) {
                    val name = value.name
                    // Each element goes one slot past the previous index. For example, if c is 3,
                    // the map is built right after the element at index 2 is written.
                    val index = descriptor.d + 1
                    descriptor.d = index
                    val names = descriptor.e
                    names[index] = name
                    descriptor.g[index] = false
                    descriptor.f[index] = null
                    if (index == descriptor.c - 1) {
                        val map = HashMap<String, Int>()
                        // If a name appears twice, the map keeps its later position.
                        for (position in names.indices) {
                            map[names[position]] = position
                        }
                        descriptor.h = map
                    }
                }
                descriptor
            }

            else -> {
                val kind = kotlinx.serialization.descriptors.StructureKind.OBJECT
                val parameters = arrayOf<x4.f_2>()
                val serializer = argument as w4.c_2
                val builder = SingleArgCallback(15, serializer)
                J4.l_2.d(receiver as String, kind, parameters, builder)
            }
        }
    }

}
