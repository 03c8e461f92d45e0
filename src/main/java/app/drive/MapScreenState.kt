package app.drive

import it.arriva.pilot.data.Stop

/** The stop the driver picked on the map, shown in the stops card off the drive; null when none. */
data class StopsState(val current: Stop? = null)

/** A notice shown over the drive (the drive notice card). */
data class DriveNotice(val text: String)

/** Turn-by-turn guidance as the map shows it: whether it runs, and the instruction to show. */
data class NavigationInfo(val active: Boolean = false, val instruction: String? = null)

/** The drive panel: expanded shows the trip's details under the next stop. */
data class PanelState(val expanded: Boolean = false)
