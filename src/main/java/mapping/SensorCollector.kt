package mapping

import app.guidance.Zone

/**
 * The deviation zones of a drive's alert queue (AlertTracker): the zones by key ([byId]), those
 * at least 1 m long in route order ([spans]), and the keys of the zones the bus has entered, whose
 * start was announced and whose end was announced.
 */
class SensorCollector {
    var byId: Map<String, Zone> = emptyMap()
    var spans: List<Zone> = emptyList()
    var entered: HashSet<String> = HashSet()
    var announced: HashSet<String> = HashSet()
    var exited: HashSet<String> = HashSet()

    /** AlertDispatcher's names for the same sets. */
    val byKey: Map<String, Zone> get() = byId
    val zones: List<Zone> get() = spans
    val active: HashSet<String> get() = entered
    val handled: HashSet<String> get() = announced
    val finished: HashSet<String> get() = exited
}
