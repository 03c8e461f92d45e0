package app.client.callback

import it.arriva.pilot.data.RouteHazard

/**
 * Along-route offsets of school hazards ([data]) with a cluster number for each ([keys]); [extra]
 * holds the cluster numbers already announced and [index] how many were shown.
 *
 * The class was merged with library shapes (Play services' RegistrationMethods.Builder, kotlinx
 * serialization's JsonPath and one more); those branches are left out, as the README says.
 */
class PathCursor {
    val kind: Int
    var data: Any? = null

    var keys: Any? = null

    var index = 0

    var extra: Any? = null

    /* School hazards sorted by along-route offset; a new cluster starts
       wherever the gap to the previous hazard is 400 or more */
    constructor(hazards: List<RouteHazard>) {
        this.kind = 2
        val list1 = ArrayList<RouteHazard>()
        for (o in hazards) {
            if ((o as RouteHazard).kind == "school") {
                list1.add(o)
            }
        }
        val destination = ArrayList<Double>(list1.size)
        for (h in list1) {
            destination.add(h.cum)
        }
        // Ascending, duplicates kept; a gap of zero stays in the same cluster.
        val dsorted: List<Double> = destination.sorted()
        val counts = DoubleArray(dsorted.size)
        var position = 0
        for (value in dsorted) {
            counts[position] = (value as Number).toDouble()
            position++
        }
        this.data = counts
        val clusters = IntArray(counts.size)
        // The first hazard is cluster 0; offsets 100, 300, 800 give clusters 0, 0, 1 (gap 200
        // stays, gap 500 starts a new one). No hazards give empty arrays.
        for (i in 1 until counts.size) {
            clusters[i] = if (counts[i] - counts[i - 1] < 400.0) clusters[i - 1] else clusters[i - 1] + 1
        }
        this.keys = clusters
        this.extra = HashSet<Any?>()
    }
}
