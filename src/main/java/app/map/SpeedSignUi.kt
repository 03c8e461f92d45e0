/*
 * Builds the speed sign card. SpeedSignCard sets size, shape, click handling and font scale,
 * measures ink offsets for the big and sub lines, then hands SpeedSignLabelTask's six texts to
 * SignTextLayout. SignTextLayout places them two per row and shifts each row left by its offset,
 * so glyph ink rather than advance lines up; inkCenterOffset measures that offset with an Android
 * Paint.
 */
package app.map

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextStyleDefaults
import app.theme.ThemeDimens
import app.ui.BareKind
import app.ui.cardOutline
import kotlin.math.roundToInt

internal object SpeedSignUi {
    val padding = 7.dp
    val circleSize = 39.6.dp
    val gap = 56.dp
    val inset = 6.dp

    /**
     * SpeedSignLabelTask reads these three styles, and limitStyle also drives the ink
     * measurements, so it must match the Text that uses it.
     */
    val speedStyle = TextStyleDefaults.headline.copy(
        fontSize = 32.sp,
        letterSpacing = (-0.3).sp,
        lineHeight = 34.sp,
    )
    val limitStyle = TextStyleDefaults.headline.copy(
        fontSize = 24.sp,
        lineHeight = 26.sp,
    )
    val unitStyle = TextStyleDefaults.title.copy(
        fontSize = 12.sp,
        lineHeight = 14.sp,
    )
    private val largeSpeedStyle = TextStyleDefaults.headline.copy(
        fontSize = 34.sp,
        letterSpacing = (-0.5).sp,
        lineHeight = 36.sp,
    )

    /**
     * Fixed-height outlined card; when onClick is null it handles no clicks, and clicks show no
     * indication.
     */
    @Composable
    fun SpeedSignCard(
        modifier: Modifier,
        speed: String,
        highLimit: Boolean,
        limitKmh: Int?,
        label: String?,
        big: String,
        sub: String,
        bare: BareKind,
        unit: String?,
        type: String?,
        onClick: (() -> Unit)?,
    ) {
        val shape = RoundedCornerShape(ThemeDimens.cornerRadius)
        val density = LocalDensity.current
        val cardModifier = modifier.height(SignTokens.cardHeight).cardOutline(shape, false)
        val clickModifier = if (onClick != null) {
            Modifier.clip(shape).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
        } else {
            Modifier
        }
        Surface(
            modifier = cardModifier.then(clickModifier),
            shape = shape,
            color = SignTokens.surface,
        ) {
            // A fontScale of 1 stops system font scaling from resizing the text, and
            // inkCenterOffset runs inside so it measures with the same density.
            CompositionLocalProvider(LocalDensity provides Density(density.density, fontScale = 1f)) {
                // When bare is NONE the sub line shows an em dash, and its offset is measured on
                // the dash.
                val shownSub = if (bare == BareKind.NONE) "\u2014" else sub
                SignTextLayout(
                    Modifier.fillMaxSize(),
                    listOf(0f, inkCenterOffset(big, limitStyle), inkCenterOffset(shownSub, limitStyle)),
                ) {
                    SpeedSignLabelTask(
                        label = label,
                        bare = bare,
                        speed = speed,
                        unit = unit.orEmpty(),
                        highLimit = highLimit,
                        limitKmh = limitKmh,
                        note = shownSub,
                        type = type.orEmpty(),
                        windowWeather = big,
                    )
                }
            }
        }
    }

    @Composable
    fun SignTextLayout(modifier: Modifier, offsets: List<Float>, content: @Composable () -> Unit) {
        val drawModifier = modifier.drawWithContent { drawContent() }
        // Righe di due testi; ogni riga è spostata della correzione d'inchiostro in [offsets].
        val measurePolicy = remember(offsets) {
            MeasurePolicy { measurables, constraints ->
                val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
                layout(constraints.maxWidth, constraints.maxHeight) {
                    var y = 0
                    // chunked(2) turns six children into three rows; an odd count leaves a final
                    // row of one.
                    placeables.chunked(2).forEachIndexed { row, pair ->
                        var x = -offsets.getOrElse(row) { 0f }.roundToInt()
                        pair.forEach { placeable ->
                            placeable.placeRelative(x, y)
                            x += placeable.width
                        }
                        // Rows stack with no gap, each as tall as its taller child.
                        y += pair.maxOf { it.height }
                    }
                }
            }
        }
        Layout(
            content = content,
            modifier = drawModifier,
            measurePolicy = measurePolicy,
        )
    }

    /** Distanza in px tra il centro dell'inchiostro di [text] e il centro del suo avanzamento. */
    @Composable
    fun inkCenterOffset(text: String, style: TextStyle): Float {
        val density = LocalDensity.current
        val fontFamilyResolver = LocalFontFamilyResolver.current
        // Resolves the style's family and weight to a platform Typeface; any other result makes
        // the offset 0.
        val typeface = fontFamilyResolver.resolve(
            fontFamily = style.fontFamily,
            fontWeight = style.fontWeight ?: FontWeight.Normal,
        ).value as? Typeface
        return remember(text, density, typeface) {
            if (text.isEmpty() || typeface == null) {
                0f
            } else {
                // Size in px from sp, through the local density.
                val textSize = with(density) { style.fontSize.toPx() }
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.typeface = typeface
                paint.textSize = textSize
                paint.fontFeatureSettings = style.fontFeatureSettings
                val letterSpacing = style.letterSpacing
                // Paint letter spacing is in ems, so px are divided by text size. For example, 2
                // px on 48 px text gives about 0.042.
                if (letterSpacing.isSp) {
                    paint.letterSpacing = with(density) { letterSpacing.toPx() } / textSize
                }
                val bounds = Rect()
                // For example, ink bounds left 2 and right 50 give an ink centre of 26, while an
                // advance of 50 gives 25, so the result is 1 px to the right.
                paint.getTextBounds(text, 0, text.length, bounds)
                (bounds.left + bounds.right) / 2f - paint.measureText(text) / 2f
            }
        }
    }
}
