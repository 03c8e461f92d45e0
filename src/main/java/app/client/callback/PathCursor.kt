package app.client.callback

import app.broker.Checks
import app.recompose.TaggedValue
import app.serial.PathOwner
import app.ui.compose3.ComposeTarget
import channels.Channel
import it.arriva.pilot.data.RouteHazard
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import sentinels.DebugSentinel
import work.constraints.ConstraintSource

/**
 * One class with several shapes, chosen by [kind]:
 *
 *  - 0: builder of a registration call ([build]); [data] and [keys] hold the
 *    register and unregister functions, [extra] the [Holder] and [index] a
 *    value handed on to the built [Transition].
 *  - 1: path tracker over serial descriptors ([describePath]); [keys] and
 *    [extra] hold one entry per level, [index] is the current depth.
 *  - 2: along-route offsets of school hazards ([data]) with a cluster number
 *    for each ([keys]).
 *  - 3: the constructor's values, held as they are.
 */
class PathCursor {
    val kind: Int
    var data: Any? = null

    var keys: Any? = null

    var index = 0

    var extra: Any? = null

    constructor() {
        this.kind = 0
    }

    constructor(owner: PathOwner) {
        this.kind = 1
        this.data = owner
        // Eight levels to start; an index slot of -1 means no element is selected at that level.
        this.keys = arrayOfNulls<Any>(8)
        this.extra = IntArray(8) { -1 }
        // Depth index -1 means no level yet, so describePath gives just "$".
        this.index = -1
    }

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

    constructor(count: Int, constraints: ConstraintSource, channel: Channel, target: ComposeTarget) {
        this.kind = 3
        this.data = channel
        this.index = count
        this.keys = constraints
        this.extra = target
    }

    /* Checks that the register and unregister functions and the holder are
       set, then pairs the registration call with the holder's key */
    fun build(): TaggedValue {
        Checks.require("Must set register function", this.data != null)
        Checks.require("Must set unregister function", this.keys != null)
        Checks.require("Must set holder", this.extra != null)
        // The holder's stats value is the key paired with this cursor and must not be null.
        val key = (this.extra as Holder).stats
        Checks.requireNotNull("Key must not be null", key)
        // The built Transition gets this cursor, the holder and index as its position.
        return TaggedValue(11, Transition(this, this.extra as Holder, this.index), TaggedValue(13, this, key, false))
    }

    /* "$" then a selector per level: the index for a list, the element name
       for other descriptors, a quoted key otherwise */
    fun describePath(): String {
        val builder = StringBuilder()
        builder.append("$")
        val depth = this.index + 1
        // Levels 0 through index are printed; deeper slots are ignored.
        for (level in 0..<depth) {
            val element = (this.keys as Array<Any?>)[level]
            if (element is SerialDescriptor) {
                if (element.kind == StructureKind.LIST) {
                    // A list level with no index yet (-1) adds nothing.
                    if ((this.extra as IntArray)[level] != -1) {
                        builder.append("[")
                        builder.append((this.extra as IntArray)[level])
                        builder.append("]")
                    }
                } else {
                    val elementIndex = (this.extra as IntArray)[level]
                    // Negative element indexes add nothing for that level.
                    if (elementIndex >= 0) {
                        builder.append(".")
                        builder.append(element.getElementName(elementIndex))
                    }
                }
            } else if (element === DebugSentinel.DISABLED) {
                builder.append("[<debug info disabled>]")
            } else if (element !== DebugSentinel.HIDDEN) {
                builder.append("['")
                builder.append(element)
                builder.append("']")
            }
        }
        return builder.toString()
    }

    /* Doubles both level arrays; new index slots are filled with -1 */
    fun grow() {
        // The new size is twice the depth index, e.g. index 8 gives 16; copied indexes keep their
        // values and the rest read as unset.
        val newSize = this.index * 2
        this.keys = (this.keys as Array<Any?>).copyOf(newSize)
        val newIndices = IntArray(newSize) { -1 }
        (this.extra as IntArray).copyInto(newIndices)
        this.extra = newIndices
    }

    override fun toString(): String =
        when (this.kind) {
            // Only the path tracker prints its path; other shapes use the default text.
            1 -> this.describePath()
            else -> super.toString()
        }
}
