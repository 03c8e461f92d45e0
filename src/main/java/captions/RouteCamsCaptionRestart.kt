package captions

import androidx.compose.runtime.Composer
import app.ui.compose3.RouteCamsCaption
import it.arriva.pilot.data.RouteData

/** Reruns RouteCamsCaption with the inputs it was composed with. */
class RouteCamsCaptionRestart(
    private val data: RouteData,
    private val color: Long,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) = RouteCamsCaption(data, color, composer, b1.u_2.L(changed or 1))
}
