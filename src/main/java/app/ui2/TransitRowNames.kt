/*
 * The names TransitRowContent.kt calls Glance and Compose by, each mapped once: its widget row (the
 * STALLO label, then the stall number on its bay) is Glance's Text and Box, its modifiers Glance's
 * padding, fillMaxHeight and image background; its header is drawn in a lazy list's item scope.
 */
package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import it.arriva.pilot.R

typealias ScrollBounds = androidx.compose.foundation.lazy.LazyItemScope
typealias WidgetRowScope = androidx.glance.layout.RowScope
typealias SizeModifier = androidx.glance.layout.HeightModifier
typealias SizeDimension = androidx.glance.unit.Dimension.Fill

/** Glance's empty modifier (GlanceModifier's companion). */
val WidgetModifier: GlanceModifier = GlanceModifier

/** Glance's Text(text, modifier, style, maxLines). */
@Composable
fun SearchFieldComposable(text: String, modifier: GlanceModifier, style: TextStyle, maxLines: Int) =
    Text(text, modifier, style, maxLines)

/** Glance's TextStyle of a colour, a size and a weight. */
fun WidgetTextStyle(color: ColorProvider, fontSize: TextUnit, fontWeight: FontWeight): TextStyle =
    m5.f_2(color, fontSize, fontWeight, 120)

/** A colour read from a colour resource. */
fun HashableValue(colorRes: Int): ColorProvider = n5.h_2(colorRes)

/** A TextUnit from its packed form. */
fun FontSize(packed: Long): TextUnit = p3.o_2(packed)

/** Glance's weight of a weight value (400, 500 or 700). */
fun TextWeight(value: Int): FontWeight = m5.c_2(value)

/** Glance's image background of a drawable resource, scaled to the bounds. */
fun BackgroundModifier(drawableRes: Int): GlanceModifier = GlanceModifier.background(ImageProvider(drawableRes))

object MathUtil {
    /** A TextUnit packed as a long: [unitType] (sp is 1 shl 32) over the value's bits. */
    fun packTextUnit(value: Float, unitType: Long): Long = a.a_2.Y(value, unitType)
}

object WidgetModifiers {
    fun padding(modifier: GlanceModifier, all: Int): GlanceModifier = modifier.padding(all.dp)
}

object ModifierChain {
    fun combine(first: GlanceModifier, second: GlanceModifier): GlanceModifier = first.then(second)
}

object ColorStopFactory {
    /** Glance's Box. */
    @Composable
    fun container(modifier: GlanceModifier, contentAlignment: Alignment, content: @Composable () -> Unit) =
        Box(modifier, contentAlignment, content)
}

object TransitColors {
    /** Where the stall number sits on its bay (centred, as the card's other badges). */
    val boxAlignment: Alignment = Alignment.Center
}

object ComposableLambdas {
    /** The content lambda under its key; Glance's composition keeps it as it is. */
    fun rememberLambda(@Suppress("UNUSED_PARAMETER") key: Int, content: @Composable () -> Unit): @Composable () -> Unit =
        content
}

/**
 * The widget's merged content lambdas; kind 3, the only one a file makes, is the stall number on
 * its bay, in the card's ink at 12 sp bold (the size TicketCardKt's fit measures it at).
 */
fun StopTextContent(text: String, @Suppress("UNUSED_PARAMETER") kind: Int): @Composable () -> Unit = {
    SearchFieldComposable(
        text,
        WidgetModifier,
        WidgetTextStyle(HashableValue(R.color.widget_ink), FontSize(MathUtil.packTextUnit(12f, 4294967296L)), TextWeight(700)),
        1,
    )
}
