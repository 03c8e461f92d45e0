/* The status message pill (app.ui2.showStatusMessage) and its kinds under the names that the drive's alert overlay imports. */
package ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

typealias StatusLevel = app.ui2.StatusKind

fun showStatusMessage(
    text: String, modifier: Modifier?, kind: StatusLevel?, icon: ImageVector?, color: Long, maxWidth: Float,
    enabled: Boolean, label: String?, maxLines: Int, onClick: (() -> Unit)?, composer: Composer, changed: Int, defaults: Int,
) = app.ui2.showStatusMessage(text, modifier, kind, icon, color, maxWidth, enabled, label, maxLines, onClick, composer, changed, defaults)
