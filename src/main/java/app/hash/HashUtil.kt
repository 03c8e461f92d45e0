package app.hash

/**
 * Steps of generated hashCode/toString bodies: fold one field into a running hash, append two
 * fields to a string builder.
 */
object HashUtil {
    /** (seed + hash of [value]) · [multiplier]. */
    @JvmStatic
    fun combineDoubleHash(value: Double, seed: Int, multiplier: Int): Int = (seed + value.hashCode()) * multiplier

    /** Appends [a], [sep], [b] and [tail]. */
    @JvmStatic
    fun appendBoolPair(sb: StringBuilder, a: Boolean, sep: String, b: Boolean, tail: String) {
        sb.append(a); sb.append(sep); sb.append(b); sb.append(tail)
    }

    /** The same step as [appendBoolPair], under the name its other callers use. */
    @JvmStatic
    fun appendFlagPair(sb: StringBuilder, a: Boolean, sep: String, b: Boolean, tail: String) =
        appendBoolPair(sb, a, sep, b, tail)

    /** a followed by b. */
    @JvmStatic
    fun concat(a: String, b: String): String = a + b
}
