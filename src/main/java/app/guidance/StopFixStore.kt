package app.guidance

/**
 * The stop-press corrections ("bandierina") under the name TrackingAction.flagStop uses: the same
 * object that ArrivaApi.decodeLine applies and prunes them through, so both lock one monitor.
 */
typealias StopFixStore = stops.StopPressStore
