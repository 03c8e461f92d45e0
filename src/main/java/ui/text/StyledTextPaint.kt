/*
 * Extends TextPaint and caches the last brush, color, stroke, shadow, decoration and blend value,
 * so each setter touches the paint only when its value changes. Blend mode, shader brushes and
 * stroke styles go through a Paint2 wrapper around this same paint, while color, shadow and
 * decoration use TextPaint directly. A solid color clears the cached shader brush, and a shader
 * brush clears the cached solid color, so only one of them is cached at a time.
 */
package ui.text

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import androidx.datastore.preferences.protobuf.f1_2
import base.State
import base.createState
import colors.ColorMath
import drawing.FillStyle
import drawing.PaintStyle
import drawing.StrokeStyle
import geometry.SizeValue
import graphics.Brush
import graphics.ColorSpaceRef
import graphics.ColorUtils
import graphics.Paint2
import graphics.ShaderBrush
import graphics.Shadow
import graphics.SolidColor
import style.TextDecoration

internal class StyledTextPaint constructor(flags: Int) : TextPaint(flags) {

    /**
     * Created on first access and reused afterwards.
     */
    val delegate: Paint2
        get() = backingDelegate ?: Paint2(this).also { backingDelegate = it }

    private var backingDelegate: Paint2? = null

    private var shaderState: State<Shader?>? = null

    private var textDecoration: TextDecoration? = null

    private var solidColor: ColorSpaceRef? = null

    private var brush: Brush? = null

    private var shaderSize: SizeValue? = null

    private var shadow: Shadow? = null

    private var blendColor = 0

    private var blendApplied = false

    private var stroke: PaintStyle? = null

    /**
     * The first call always applies its value; later calls with the cached value are skipped.
     */
    fun setBlend(color: Int) {
        if (blendApplied && color == blendColor) {
            return
        }
        delegate.setBlendMode(color)
        blendColor = color
        blendApplied = true
    }

    fun setBrush(brush: Brush?, size: Long, alpha: Float) {
        when (brush) {
            null -> {
                shaderState = null
                this.brush = null
                shaderSize = null
                setShader(null)
            }
            is SolidColor -> {
                setColorValue(ColorMath.withAlpha(alpha, brush.value))
            }
            is ShaderBrush -> {
                val currentSize = shaderSize
                // A new lazily built shader state replaces the cache only when the brush or size
                // differs and the size is specified. Otherwise the previous state, possibly null,
                // is reapplied.
                if (!(this.brush == brush && currentSize != null && SizeValue.valuesEqual(currentSize.packed, size))) {
                    // 0x7FC000007FC00000 marks an unspecified size
                    if (size != 0x7FC000007FC00000L) {
                        this.brush = brush
                        shaderSize = SizeValue(size)
                        shaderState = createState { brush.createShader(size) }
                    }
                }
                delegate.setShader(shaderState?.value)
                // Dropping the cached color means a later setColorValue with the same color is not
                // skipped.
                solidColor = null
                applyPaintAlpha(this, alpha)
            }
            else -> throw f1_2(0)
        }
    }

    fun setColorValue(value: Long) {
        // 16 is the unspecified color
        if ((solidColor == null || !ColorSpaceRef.valuesEqual(solidColor!!.value, value)) &&
            value != 16L) {
            solidColor = ColorSpaceRef(value)
            this.color = ColorUtils.toArgb(value)
            // A solid color replaces any shader brush, so the shader cache and the shader are
            // cleared.
            shaderState = null
            brush = null
            shaderSize = null
            setShader(null)
        }
    }

    fun setStroke(value: PaintStyle?) {
        // Null and unchanged values leave the paint as it is.
        if (value != null && stroke != value) {
            stroke = value
            if (value == FillStyle) {
                style = Paint.Style.FILL
            } else if (value is StrokeStyle) {
                delegate.setStyle(1)
                delegate.setStrokeWidth(value.width)
                delegate.paint.strokeMiter = value.miter
                delegate.setStrokeJoin(value.join)
                delegate.setStrokeCap(value.cap)
                delegate.setPathEffect(value.pathEffect)
            } else {
                throw f1_2(0)
            }
        }
    }

    fun setShadowValue(value: Shadow?) {
        if (value != null && shadow != value) {
            shadow = value
            if (value == Shadow.None) {
                clearShadowLayer()
            } else {
                // the offset packs x in the high and y in the low 32 bits
                setShadowLayer(
                    if (value.blurRadius == 0f) Float.MIN_VALUE else value.blurRadius,
                    Float.fromBits((value.offset shr 32).toInt()),
                    Float.fromBits((value.offset and 0xffffffffL).toInt()),
                    ColorUtils.toArgb(value.color)
                )
            }
        }
    }

    fun setTextDecorationValue(value: TextDecoration?) {
        if (value != null && this.textDecoration != value) {
            this.textDecoration = value
            // Bit 1 of the mask means underline and bit 2 means strikethrough. A mask of 3 turns
            // both on, and a mask of 2 turns on only strikethrough.
            isUnderlineText = (value.mask or 1) == value.mask
            isStrikeThruText = (textDecoration!!.mask or 2) == textDecoration!!.mask
        }
    }
}
