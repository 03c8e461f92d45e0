package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/*
 * The pieces a direct run's card (RunCardContent) is drawn with, under the names it gives them:
 * the line badge, the departure and arrival column, a hairline and the operator's colour stripe.
 */

typealias MarkerStyle = LineBadgeStyle
typealias MarkerSize = LineBadgeSize

/** The run's line badge ([showLineLabel]). */
@Composable
fun RunMarker(ref: String, style: LineBadgeStyle, size: LineBadgeSize = LineBadgeSize.M) =
    showLineLabel(ref, Modifier, style, size)

/** Departure over arrival ([timeColumn]), muted once the run has left. */
@Composable
fun Timeline(dep: String, arr: String, past: Boolean) = timeColumn(dep, arr, past)

/** A vertical hairline between the times and the run. */
@Composable
fun HairlineDivider(color: Color) = Box(Modifier.width(1.dp).height(40.dp).background(color))

/** The operator's colour as a short rounded stripe at the card's end. */
@Composable
fun BrandStripe(modifier: Modifier = Modifier) =
    Box(modifier.width(4.dp).height(32.dp).clip(RoundedCornerShape(2.dp)).background(Palette.accent))
