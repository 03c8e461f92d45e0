// Stand-in for the Mapbox Maps SDK's style expression (not served here). An expression is a
// Value whose contents are the JSON array [operator, arguments...]; the stand-in builds the
// array and never evaluates it. Only the members the app calls.
package com.mapbox.maps.extension.style.expressions.generated

import com.mapbox.bindgen.Value

/**
 * Operator expressions hold a list whose first Value is the operator name, while literals hold the
 * bare value itself; builders collect argument Values and wrap them as ["operator", arguments...]
 * on build.
 */
class Expression private constructor(contents: Any?) : Value(contents) {

    /** An expression ["operator", arguments...]. */
    constructor(operator: String, arguments: List<Value>) : this(listOf<Value>(Value(operator)) + arguments)

    open class ExpressionBuilder(val operator: String) {
        protected val arguments = ArrayList<Value>()

        fun literal(value: String): ExpressionBuilder = apply { arguments.add(Companion.literal(value)) }
        fun literal(value: Double): ExpressionBuilder = apply { arguments.add(Companion.literal(value)) }
        fun literal(value: Long): ExpressionBuilder = apply { arguments.add(Companion.literal(value)) }
        fun literal(value: Boolean): ExpressionBuilder = apply { arguments.add(Companion.literal(value)) }
        fun zoom(): ExpressionBuilder = apply { arguments.add(Companion.zoom()) }

        open fun build(): Expression = Expression(operator, arguments)
    }

    class InterpolatorBuilder(operator: String) : ExpressionBuilder(operator) {
        fun linear(): InterpolatorBuilder = apply { arguments.add(Expression("linear", emptyList())) }

        /** One stop: the block appends its input and its output. */
        fun stop(block: ExpressionBuilder.() -> Unit): InterpolatorBuilder = apply {
            val stop = ExpressionBuilder("stop").apply(block)
            arguments.addAll(stop.build().arguments())
        }
    }

    /** The arguments, without the operator. */
    fun arguments(): List<Value> = (contents as List<*>).drop(1).map { it as Value }

    companion object {
        @JvmStatic fun literal(value: String): Expression = Expression(value)
        @JvmStatic fun literal(value: Double): Expression = Expression(value)
        @JvmStatic fun literal(value: Long): Expression = Expression(value)
        @JvmStatic fun literal(value: Boolean): Expression = Expression(value)
        @JvmStatic fun get(key: String): Expression = Expression("get", listOf(Value(key)))
        @JvmStatic fun zoom(): Expression = Expression("zoom", emptyList())
        @JvmStatic fun eq(left: Expression, right: Expression): Expression = Expression("==", listOf(left, right))
        @JvmStatic fun lt(left: Expression, right: Expression): Expression = Expression("<", listOf(left, right))
        @JvmStatic fun gt(left: Expression, right: Expression): Expression = Expression(">", listOf(left, right))
        @JvmStatic fun toColor(input: Expression): Expression = Expression("to-color", listOf(input))
        @JvmStatic fun switchCase(vararg cases: Expression): Expression = Expression("case", cases.toList())
        @JvmStatic fun interpolate(block: InterpolatorBuilder.() -> Unit): Expression =
            InterpolatorBuilder("interpolate").apply(block).build()

        /** Parses a JSON expression text such as ["get","i"]. */
        @JvmStatic fun fromRaw(json: String): Expression {
            val parsed = com.google.gson.JsonParser.parseString(json)
            require(parsed.isJsonArray) { "expression must be a JSON array: $json" }
            return Expression(toValue(parsed).contents)
        }

        private fun toValue(e: com.google.gson.JsonElement): Value = when {
            e.isJsonNull -> Value(null)
            e.isJsonArray -> Value(e.asJsonArray.map { toValue(it) })
            e.isJsonObject -> Value(HashMap(e.asJsonObject.entrySet().associate { it.key to toValue(it.value) }))
            e.asJsonPrimitive.isBoolean -> Value(e.asBoolean)
            e.asJsonPrimitive.isNumber -> Value(e.asDouble)
            else -> Value(e.asString)
        }
    }
}
