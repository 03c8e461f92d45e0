/*
 * The app's own lambdas that R8 merged under this name, picked by kind; kind 27 fills the news
 * sheet's list (DrivingScreenContent variant 0).
 */
package b0

import androidx.compose.foundation.lazy.LazyListScope
import app.theme.AppColors
import app.ui2.ReleaseInfo
import app.ui2.ReleaseNotes
import app.ui2.SpecialItemsLambda

class v0(private val kind: Int, private val captured: Any?) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Each release of ReleaseNotes, newest first, on the news timeline (SpecialItemsLambda kind 1).
            27 -> {
                val scope = arg as LazyListScope
                val colors = captured as AppColors
                val releases = ReleaseNotes.releases
                scope.items(releases.size, key = { "v" + (releases[it] as ReleaseInfo).ver }) { i ->
                    SpecialItemsLambda(releases, colors, 1)(this, i)
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
        return Unit
    }
}
