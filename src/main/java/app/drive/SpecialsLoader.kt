package app.drive

import app.common.MathUtil
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Specials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Variant 0 loads the specials into the banner state; any other variant steps
 *  through the three given messages. */
class SpecialsLoader(private val variant: Int, private val viewModel: GuideViewModel, private val g: List<String>? = null) {
    /**
     * Variants other than 0 need g to hold at least three entries, or the cast or g[2] throws.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun load() {
        val variant = variant
        when (variant) {
            0 -> loadSpecials()
            else -> showMessages(g as List<String>)
        }
    }

    /** Fetches the specials and puts them, ordered, into the banner state; when nothing
     *  comes back the banner gets an error message instead. */
    private suspend fun loadSpecials() {
        val raw = ArrivaApi.specials()
        // Caching runs on Dispatchers.IO and only when specials came back.
        if (raw != null) withContext(Dispatchers.IO) { viewModel.cacheSpecials(raw) }
        // Chosen by isServiceDown on the network flag; stays empty when specials arrived.
        val serverDown = if (raw == null) (if (MathUtil.isServiceDown(viewModel.hasNetwork())) "Servizio non disponibile: riprova più tardi" else "Senza rete: riprova più tardi") else ""
        val cur = viewModel.banner.value
        viewModel.banner.value =
            if (raw == null) cur.copy(list = null, loading = false, error = serverDown)
            else cur.copy(open = false, list = Specials.ordered(raw), loading = false, error = "")
    }

    /** Shows the three messages in turn, pausing between them. */
    private suspend fun showMessages(g: List<String>) {
        val state = viewModel.uiState
        var value = state.value
        // The first step also stores all messages as stages and clears any note.
        state.value = value.copy(guide = value.guide.copy(phaseLabel = g[0], phaseIndex = 0, phaseStages = g, phaseNote = null))
        delay(2000L)
        // State is re-read after each delay so changes made meanwhile are kept.
        value = state.value
        state.value = value.copy(guide = value.guide.copy(phaseLabel = g[1], phaseIndex = 1))
        delay(2600L)
        value = state.value
        state.value = value.copy(guide = value.guide.copy(phaseLabel = g[2], phaseIndex = 2))
    }
}
