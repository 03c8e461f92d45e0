// Stand-in for the Mapbox Maps SDK's logo settings (not served here): where the logo
// would sit (a Gravity value and margins in px). The plain view draws no logo.
package com.mapbox.maps.plugin.logo.generated

class LogoSettings private constructor(
    val enabled: Boolean,
    val position: Int,
    val marginLeft: Float,
    val marginTop: Float,
    val marginRight: Float,
    val marginBottom: Float,
) {
    fun toBuilder(): Builder = Builder().also {
        it.enabled = enabled; it.position = position
        it.marginLeft = marginLeft; it.marginTop = marginTop; it.marginRight = marginRight; it.marginBottom = marginBottom
    }

    class Builder {
        @set:JvmSynthetic var enabled: Boolean = true
        @set:JvmSynthetic var position: Int = 8388691
        @set:JvmSynthetic var marginLeft: Float = 4f
        @set:JvmSynthetic var marginTop: Float = 4f
        @set:JvmSynthetic var marginRight: Float = 4f
        @set:JvmSynthetic var marginBottom: Float = 4f

        fun setEnabled(v: Boolean): Builder = apply { enabled = v }
        fun setPosition(v: Int): Builder = apply { position = v }
        fun setMarginLeft(v: Float): Builder = apply { marginLeft = v }
        fun setMarginTop(v: Float): Builder = apply { marginTop = v }
        fun setMarginRight(v: Float): Builder = apply { marginRight = v }
        fun setMarginBottom(v: Float): Builder = apply { marginBottom = v }

        fun build(): LogoSettings = LogoSettings(enabled, position, marginLeft, marginTop, marginRight, marginBottom)
    }
}
