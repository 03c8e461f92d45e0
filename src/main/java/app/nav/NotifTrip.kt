/*
 * Holds a leg kind, a destination and two display strings for one trip notification.
 */
package app.nav

data class NotifTrip(val kind: LegKind, val dest: String, val head: String, val there: String) {
    companion object
}
