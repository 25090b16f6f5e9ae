package app.util2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * kind picks the value type: 0 for Q4.g_2, 1 for Q4.h_2, any other number for Q4.i. It must match
 * the class the adapter is registered for, or the casts below throw ClassCastException.
 */
class TemporalAdapter(val kind: Int) : JsonSerializer<Any>, JsonDeserializer<Any> {
    override fun serialize(src: Any, typeOfSrc: Type, context: JsonSerializationContext): JsonPrimitive {
        return when (kind) {
            0 -> JsonPrimitive(S4.b_2.h.a(src as Q4.g_2))
            1 -> JsonPrimitive(S4.b_2.j.a(src as Q4.h_2))
            else -> JsonPrimitive(S4.b_2.i_2.a(src as Q4.i))
        }
    }

    /**
     * json must be a JSON string; asString fails on objects and arrays.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any {
        return when (kind) {
            0 -> {
                val s = json.asString
                // A value with a time part is read with the date-time formatter
                val fmt = if (s.contains('T')) S4.b_2.j else S4.b_2.h
                Q4.g_2.x(s, fmt)
            }
            1 -> {
                val s = json.asString
                e2.c_2.t(S4.b_2.j, "formatter")
                S4.b_2.j.c(s, Q4.h_2.o) as Q4.h_2
            }
            else -> {
                val s = json.asString
                e2.c_2.t(S4.b_2.i_2, "formatter")
                S4.b_2.i_2.c(s, Q4.i.q) as Q4.i
            }
        }
    }
}
