/*
 * Runs one of two suspending jobs chosen by kind. Kinds 0-2 poll owner every 120 ms and call
 * owner.a(false) whenever owner.a.G() is true. Kind 3, set by the String constructor, downloads a
 * line route with ArrivaApi.lineFetch and swaps it into PilotViewModel.routes and state. run()
 * must be called from a coroutine and returns when its loop or the refresh finishes.
 */
package app.ui2

import app.drive.PilotViewModel
import app.drive.RouteBodyParser
import app.drive.currentPhase
import it.arriva.pilot.data.ArrivaApi
import j4.G
import j4.a
import it.arriva.pilot.data.RouteData
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Impulsi ogni 120 ms su [owner] (varianti 0-2) oppure aggiornamento del percorso della fase (variante 3). */
class RouteRefreshCoroutine private constructor(
    private val kind: Int,
    private val owner: j4.h2_2?,
    private val s: String?,
    private val viewModel: PilotViewModel?,
    private val index: Int,
    private val count: Int
)
{
    constructor(owner: j4.h2_2?, kind: Int) : this(kind, owner, null, null, 0, 0)

    constructor(s: String, viewModel: PilotViewModel, index: Int, count: Int) : this(3, null, s, viewModel, index, count)

    suspend fun run()
    {
        when (kind)
        {
            // Kind 1 checks before each wait, 12 times, so the first check is immediate and the
            // loop lasts about 1440 ms. Kinds 0 and 2 wait first, 6 times, for about 720 ms.
            1 -> repeat(12) {
                if (owner != null && owner.a.G())
                {
                    owner.a(false)
                }
                delay(120L)
            }
            0, 2 -> repeat(6) {
                delay(120L)
                if (owner != null && owner.a.G())
                {
                    owner.a(false)
                }
            }
            else -> refresh()
        }
    }

    /** Scarica il percorso della fase e, se la risposta è valida, sostituisce routes[count]
     *  (direzione 'R') e aggiorna gli orari della traiettoria. */
    private suspend fun refresh()
    {
        val model = viewModel!!
        val risp = ArrivaApi.lineFetch(s!!)
        // Only a 2xx status with a non-null body is parsed, on Dispatchers.Default. Any other
        // status, a null body or a null parse result leaves the model unchanged.
        if (risp.first in 200..299)
        {
            risp.second?.let { corpo ->
                val fresh = withContext(Dispatchers.Default, RouteBodyParser(corpo, 1, null)) as RouteData?
                if (fresh != null)
                {
                    // Replacement needs four things: more than one path point, index equal to the
                    // current phase, count inside routes, and an existing direction starting with
                    // "R". For example, count 2 with two routes is skipped. A copy of the list is
                    // assigned, so the old list is left as it was, and the old ref is kept.
                    val snap = model.routes
                    // Solo la fase corrente.
                    if (fresh.path.size > 1 && index == model.currentPhase && count < snap.size && snap[count].direction.startsWith("R"))
                    {
                        val newSnap = ArrayList(snap)
                        newSnap[count] = fresh.copy(
                            ref = snap[count].ref,
                            direction = "R"
                        )
                        model.routes = newSnap
                        // Orari traiettoria.
                        val cur = model.state.value
                        // Only departure and arrival of the route in state change; every other
                        // state field is copied as it is.
                        model.state.value = cur.copy(route = cur.route.copy(departure = fresh.departure, arrival = fresh.arrival))
                    }
                }
            }
        }
    }

}
