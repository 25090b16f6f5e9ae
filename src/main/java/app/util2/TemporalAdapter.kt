package app.util2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * kind picks the value type: 0 for LocalDate, 1 for LocalDateTime, any other number for LocalTime. It must match
 * the class the adapter is registered for, or the casts below throw ClassCastException.
 */
class TemporalAdapter(val kind: Int) : JsonSerializer<Any>, JsonDeserializer<Any> {
    override fun serialize(src: Any, typeOfSrc: Type, context: JsonSerializationContext): JsonPrimitive {
        return when (kind) {
            0 -> JsonPrimitive(DateTimeFormatter.ISO_LOCAL_DATE.format(src as LocalDate))
            1 -> JsonPrimitive(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(src as LocalDateTime))
            else -> JsonPrimitive(DateTimeFormatter.ISO_LOCAL_TIME.format(src as LocalTime))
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
                val fmt = if (s.contains('T')) DateTimeFormatter.ISO_LOCAL_DATE_TIME else DateTimeFormatter.ISO_LOCAL_DATE
                LocalDate.parse(s, fmt)
            }
            1 -> {
                val s = json.asString
                DateTimeFormatter.ISO_LOCAL_DATE_TIME.parse(s, LocalDateTime.FROM) as LocalDateTime
            }
            else -> {
                val s = json.asString
                DateTimeFormatter.ISO_LOCAL_TIME.parse(s, LocalTime.FROM) as LocalTime
            }
        }
    }
}
