package app.support

/** The same steps as app.hash.HashUtil, under the name other callers use. */
object HashUtil {
    @JvmStatic
    fun combineDoubleHash(value: Double, seed: Int, multiplier: Int): Int =
        app.hash.HashUtil.combineDoubleHash(value, seed, multiplier)

    @JvmStatic
    fun appendFlags(sb: StringBuilder, a: Boolean, sep: String, b: Boolean, tail: String) =
        app.hash.HashUtil.appendBoolPair(sb, a, sep, b, tail)
}
