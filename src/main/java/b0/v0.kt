/*
 * The app's own lambdas that R8 merged under this name, picked by kind; kind 27 fills the news
 * sheet's list (DrivingScreenContent variant 0).
 */
package b0

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.TextStyles
import app.ui2.ReleaseInfo
import app.ui2.ReleaseNotes

class v0(private val kind: Int, private val captured: Any?) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Each release of ReleaseNotes, newest first: its version, then its notes.
            27 -> {
                val scope = arg as LazyListScope
                val colors = captured as AppColors
                for (release in ReleaseNotes.releases.map { it as ReleaseInfo }) {
                    scope.item(key = "v" + release.ver) {
                        Text(release.name, Modifier.padding(top = 12.dp), color = colors.textSecondary, style = TextStyles.labelSmall)
                    }
                    scope.items(release.items.map { it.toString() }) { note ->
                        Text(note, Modifier.padding(top = 6.dp), color = colors.textPrimary, style = TextStyles.bodySmall)
                    }
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
        return Unit
    }
}
