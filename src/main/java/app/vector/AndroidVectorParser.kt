/*
 * Wraps an XML resource parser while reading vector attributes, and ORs each read TypedArray's
 * changing configurations into config. getNamedFloat reads the float only when b_2.b returns true
 * for the name; otherwise it returns the default.
 */
package app.vector

import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import app.recompose.l1_2
import org.xmlpull.v1.XmlPullParser
import z3.b_2

internal class AndroidVectorParser(
        xmlParser: XmlResourceParser,
) {
    val xmlParser: XmlPullParser = xmlParser
    var config: Int = 0
    val tmpBuffer: l1_2 = l1_2(6)

    fun getNamedFloat(typedArray: TypedArray, name: String, rid: Int, defaultValue: Float): Float {
        val hasValue = b_2.b(xmlParser, name)
        val v = if (hasValue) typedArray.getFloat(rid, defaultValue) else defaultValue
        addConfigChanges(typedArray.changingConfigurations)
        return v
    }

    fun addConfigChanges(i: Int) {
        // OR keeps earlier flags; e.g. 0x1 then 0x4 gives 0x5.
        config = config or i
    }

    /**
     * tmpBuffer is left out of equality, hashCode and toString.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AndroidVectorParser) return false
        if (xmlParser != other.xmlParser) return false
        return config == other.config
    }

    override fun hashCode(): Int = xmlParser.hashCode() * 31 + config.hashCode()

    override fun toString(): String =
        "AndroidVectorParser(xmlParser=$xmlParser, config=$config)"
}
