package app.guidance

import it.arriva.pilot.data.RouteHazard

/** Per-item state bytes and label slots for a list of hazard items. */
class ItemBuffer(val items: List<RouteHazard>) {
    val count = items.size
    /**
     * Sized once from items, with one zeroed state byte and one null label per item.
     */
    val states = ByteArray(count)
    val labels: Array<String?> = arrayOfNulls(count)
    var cursor = 0

    companion object {
        /** Appends [n] to [list], creating the list when it is null. */
        fun addItem(list: ArrayList<HazardAhead>?, n: HazardAhead): ArrayList<HazardAhead> =
            (list ?: ArrayList(2)).also { it.add(n) }
    }
}
