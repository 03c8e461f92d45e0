package app.guidance

import it.arriva.pilot.data.RouteCam

/** Order of speed cameras along the route, by their position [RouteCam.s]. */
object ArmOrder : Comparator<RouteCam> {
    override fun compare(a: RouteCam, b: RouteCam): Int = a.s.compareTo(b.s)
}
