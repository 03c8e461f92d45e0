/*
 * Shows the string as a centered titleSmall title in RouteDefaults.highlightColor, ellipsized
 * after maxLines lines; as an AnimatedContentScope extension it can only be called inside that
 * scope.
 */
package app.ui2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.theme.TextStyles

@Composable
fun AnimatedContentScope.AnimatedTextContent(s: String, maxLines: Int) {
    Text(
        text = s,
        color = RouteDefaults.highlightColor,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        style = TextStyles.titleSmall
    )
}
