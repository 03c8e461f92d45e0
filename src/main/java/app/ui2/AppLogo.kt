/*
 * Draws the app's name, read from its string resource, as a single-line white wordmark in the
 * theme's large title style, at the font size the caller passes.
 */
package app.ui2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import app.theme.TextStyles
import it.arriva.pilot.R

/** The app's name as its wordmark, white on the header bar, at size. */
@Composable
internal fun appLogo(size: TextUnit, modifier: Modifier) {
    // The given size overrides titleLarge's own size unless it is unspecified, and a name too wide
    // for the modifier is cut to one line ending in an ellipsis.
    Text(
        text = stringResource(R.string.app_name),
        modifier = modifier,
        color = Color.White,
        fontSize = size,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = TextStyles.titleLarge,
    )
}
