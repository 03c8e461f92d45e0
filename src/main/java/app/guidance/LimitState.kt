/*
 * Mutable progress over a fixed list of limits, with one visited flag per limit.
 */
package app.guidance

class LimitState(val limits: List<Limit>) {
    var position = 0
    var current = -1
    var startMillis = 0L
    var lastMillis = 0L
    var totalMillis = 0L
    val visited = BooleanArray(limits.size)
}
