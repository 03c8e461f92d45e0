package app.guidance

import app.drive.MapUiState
import kotlin.math.abs

/**
 * Kind selects the branch and fixes how arg, text, extra and p are cast, so a mismatched kind
 * throws ClassCastException. (The group's library kinds, Compose foundation's selection handle
 * drawing and a trace section's end, are left out: see README.)
 */
class DispatchAction(
    private val arg: Any?,
    private val flag: Boolean,
    private val text: Any?,
    private val extra: Any?,
    private val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val nav = arg as NavigationState
                val labelOverride = text as String?
                val dl = extra as DownloadUtils
                val mapState = p as MapUiState
                val hud = mapState.hud
                // With flag set the card shows the terminus; the fixed text is used when
                // stopLabels is null.
                val s = if (flag) {
                    val info = nav.stopLabels
                    if (info != null) info.terminusLabel else "VAI AL CAPOLINEA"
                } else {
                    val info = nav.stopLabels
                    if (info != null) info.nextStopLabel else "PROSSIMA FERMATA"
                }
                // abs(x) <= MAX_VALUE is false for NaN and infinities, so those keep the old
                // distText. The override label applies only with flag set.
                val hudCopy = hud.copy(
                    label = if (!flag || labelOverride == null) hud.label else labelOverride,
                    distText = if (flag && abs(dl.distance) <= Double.MAX_VALUE) GeoMath.formatDistance(dl.distance) else hud.distText,
                    eyebrow = s,
                    street = if (flag) "" else hud.street,
                    terminal = flag
                )
                return mapState.copy(hud = hudCopy)
            }
        }
        return Unit
    }
}
