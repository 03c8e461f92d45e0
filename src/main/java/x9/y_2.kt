/*
 * R8's name for kotlinx.coroutines.flow.MutableStateFlow as the map's fps cap listeners hold it:
 * the flow of whether the driver is moving the map (FpsCapMonitor's activeFlow).
 */
package x9

import kotlinx.coroutines.flow.MutableStateFlow

typealias y_2 = MutableStateFlow<Boolean>
