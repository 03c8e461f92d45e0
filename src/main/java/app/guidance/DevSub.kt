package app.guidance

import it.arriva.pilot.data.DevPoint

/** A replacement stop of a deviation ([DevState.subs]): the server's DevPoint, name and position. */
typealias DevSub = DevPoint
