/*
 * Junction shape keyed by a RoadblockLayout and an exit number; two rings are equal only when both
 * match.
 */
package app.map

import app.guidance.RoadblockLayout

data class Ring(val lay: RoadblockLayout, val exit: Int) : JunctionShape {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ring) return false
        if (lay != other.lay) return false
        if (exit != other.exit) return false
        return true
    }

    /**
     * Combines as 31 * lay hash + exit, e.g. 7 and 2 give 219.
     */
    override fun hashCode(): Int {
        var result = lay.hashCode()
        result = 31 * result + exit
        return result
    }
}
