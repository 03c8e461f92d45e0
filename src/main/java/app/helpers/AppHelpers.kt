package app.helpers

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/** Small JSON helpers for the navigation log's event lines, and the end-guide confirmation. */
object AppHelpers {
    /** [s] with each dash (hyphens, en and em dashes, minus) as a plain "-". */
    fun normalizeDashes(s: String): String = s.replace(Regex("[\u2010-\u2015\u2212]"), "-")

    /** [s] as a JSON string literal, quotes included. */
    fun jsonQuote(s: String): String =
        StringBuilder(s.length + 2).also { app.netlog.JsonWriter.appendQuoted(it, s) }.toString()

    /** One JSON object on one line: strings, numbers, booleans, null, lists and nested maps. */
    fun mapToJsonString(map: Map<String, Any?>): String {
        val sb = StringBuilder()
        appendValue(sb, map)
        return sb.toString()
    }

    private fun appendValue(sb: StringBuilder, v: Any?) {
        when (v) {
            null -> sb.append("null")
            is String -> sb.append(jsonQuote(v))
            is Boolean -> sb.append(v)
            is Double -> sb.append(if (v.isFinite()) v.toString() else "null")
            is Float -> sb.append(if (v.isFinite()) v.toString() else "null")
            is Number -> sb.append(v.toString())
            is Map<*, *> -> {
                sb.append('{')
                var first = true
                for ((k, value) in v) {
                    if (!first) sb.append(',')
                    first = false
                    sb.append(jsonQuote(k.toString())).append(':')
                    appendValue(sb, value)
                }
                sb.append('}')
            }
            is Iterable<*> -> {
                sb.append('[')
                var first = true
                for (value in v) {
                    if (!first) sb.append(',')
                    first = false
                    appendValue(sb, value)
                }
                sb.append(']')
            }
            is Array<*> -> appendValue(sb, v.asList())
            else -> sb.append(jsonQuote(v.toString()))
        }
    }

    /** A new event: its time and kind first, the fields follow through [putNumberedFields]. */
    fun buildEventMap(ts: Long, tag: String, fields: Map<String, Any?>): LinkedHashMap<String, Any?> {
        val event = LinkedHashMap<String, Any?>(fields.size + 4)
        event["ts"] = ts
        event["ev"] = tag
        return event
    }

    /**
     * Adds [fields] (null values left out) to [event], then its number `n` last and, when given,
     * its [id].
     */
    fun putNumberedFields(event: MutableMap<String, Any?>, fields: Map<String, Any?>, n: Int, id: String?) {
        for ((k, v) in fields) {
            if (v != null && k != "ts" && k != "ev") event[k] = v
        }
        event.remove("n")
        event["n"] = n
        if (id != null) event["id"] = id
    }

    /** A Json instance set up by [configure] (a lambda on its builder: leniency, coercion, …). */
    fun buildJsonPrinter(configure: (JsonBuilder) -> Any?): Json = Json { configure(this) }

    /**
     * Asks before the guidance ends ("Termina la guida"): "Termina" runs [onConfirm], "Annulla"
     * and a tap outside run [onDismiss].
     */
    @JvmStatic
    @Composable
    fun confirmEndGuide(onDismiss: () -> Unit, onConfirm: () -> Unit) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = onConfirm) { Text("Termina") } },
            dismissButton = { TextButton(onClick = onDismiss) { Text("Annulla") } },
            title = { Text("Termina la guida") },
        )
    }

    // search: the deviation list's divider and prompt as compiled callers call them (DeviationScreenLambda)
    @JvmStatic
    fun SectionDivider(composer: androidx.compose.runtime.Composer, changed: Int) =
        app.ui2.DeviationCalls.sectionDivider(composer, changed)

    /** Bits 3, 4 and 5 of [defaults] leave [question] and [status] out and [confirmed] false. */
    @JvmStatic
    fun ValidityPrompt(
        confirmedAt: Long?, onYes: Function0<*>, onNo: Function0<*>, question: String?, status: String?, confirmed: Boolean?,
        composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int,
    ) = app.ui2.DeviationCalls.validityPrompt(
        confirmedAt, onYes, onNo, if (defaults and 8 != 0) null else question, if (defaults and 16 != 0) null else status,
        if (defaults and 32 != 0) false else confirmed == true, composer, changed,
    )
}
