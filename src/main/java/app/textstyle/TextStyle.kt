/*
 * A data class of a text color with optional size, weight and family, with hand-written hashing
 * and string form.
 */
package app.textstyle

import p3.o_2

data class TextStyle (
    val color: n5.a_2,
    val fontSize: o_2? = null,
    val fontWeight: FontWeight? = null,
    val fontFamily: Monospace? = null,
) {
    override fun hashCode(): Int {
        var result = color.hashCode() * 31
        result = (result + (fontSize?.hashCode() ?: 0)) * 31
        // 923521 is 31 to the fourth power. Null fields add zero to the hash.
        result = (result + (fontWeight?.hashCode() ?: 0)) * 923521
        return result + (fontFamily?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "TextStyle(color=$color, fontSize=$fontSize, fontWeight=$fontWeight" +
            ", fontStyle=null, textDecoration=null, textAlign=null, fontFamily=$fontFamily)"
    }
}
