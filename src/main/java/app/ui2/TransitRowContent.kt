/*
 * Holds two row composables: one shows a "Partenza da" header with the stop name passed through
 * ItalianAddressExpander, the other shows a "STALLO" label above a bay-image box that holds the
 * stop name.
 */
package app.ui2

import androidx.compose.runtime.Composable
import app.map.ItalianAddressExpander
import it.arriva.pilot.R

@Composable
fun ScrollBounds.TransitRowItem(
    stopName: String,
) {
    Components.sectionHeader(
        "Partenza da",
        ItalianAddressExpander.expandAddress(stopName),
    )
}

@Composable
fun WidgetRowScope.TransitRowContent(stopName: String) {
    // Label text is weight 700, colored from widget_bg and padded 4.
    SearchFieldComposable(
        "STALLO",
        WidgetModifiers.padding(WidgetModifier, 4),
        WidgetTextStyle(
            HashableValue(R.color.widget_bg),
            FontSize(MathUtil.packTextUnit(10f, 4294967296L)),
            TextWeight(700),
        ),
        1,
    )

    // Box is padded 6 and aligned by TransitColors.boxAlignment, and its remembered content lambda
    // renders StopTextContent with the stop name.
    ColorStopFactory.container(
        WidgetModifiers.padding(
            ModifierChain.combine(SizeModifier(SizeDimension), BackgroundModifier(R.drawable.w_stallo_bay)),
            6,
        ),
        TransitColors.boxAlignment,
        ComposableLambdas.rememberLambda(-865944256, StopTextContent(stopName, 3)),
    )
}
