package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The home's shared pieces under the name the compiler-output callers give their class
 * (AppComponents), in the compiled form those callers call them (with the composer, changed flags
 * and the mask of the arguments left to their defaults).
 */
object AppComponents {
    /** The cedola's import card as the other home draws it: the home's card (Components.cedolaCard). */
    @JvmStatic
    @Composable
    fun cedolaPanel(isLoading: Boolean, subtitle: String, onImport: () -> Unit) = Components.cedolaCard(isLoading, subtitle, onImport)

    /** The rounded action button (CommonComposablesKt's showActionRow). */
    @JvmStatic
    fun showActionRow(
        text: String,
        onClick: Function0<*>,
        modifier: Modifier?,
        variant: ActionRowSize?,
        enabled: Boolean,
        icon: ImageVector?,
        selected: Boolean,
        maxLines: Int,
        progress: (() -> Float)?,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) = AppComponentsCalls.showActionRow(
        text, onClick as () -> Unit, modifier, variant, enabled, icon, selected, maxLines, progress, composer, changed, defaults,
    )
}

/** The Kotlin callers name the compiled file class of showActionRow (CommonComposablesKt.kt) as its calls' owner. */
typealias CommonComposablesKt = AppComponents
