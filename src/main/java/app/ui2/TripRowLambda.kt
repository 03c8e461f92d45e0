package app.ui2

import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import app.guidance.EndCardUi
import app.guidance.RideSummary
import app.theme.AppColors

/**
 * The end card in its animated host (ViewContentLambda kind 1): the run's summary
 * (RideFinishedDetailContent), its score in the scheme's primary colour; [onClose] closes it. With
 * no card (the host fading out) it draws nothing. [enabled] is the host's, kept as it hands it on.
 */
class TripRowLambda(
    private val card: EndCardUi?,
    private val colors: AppColors,
    private val enabled: Boolean,
    private val view: View,
    private val onClose: () -> Unit,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        composer.startReplaceGroup(-1_113_455_307)
        if (card != null) {
            RideFinishedDetailContent(RideSummary(card), colors, view, onClose, colors.primary.value.toLong()).invoke(composer, 0)
        }
        composer.endReplaceGroup()
    }
}
