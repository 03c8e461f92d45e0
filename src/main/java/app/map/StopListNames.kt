package app.map

/** The stop lists' names for a plain stop row and for the footer under the stops (the cameras' caption). */
typealias StopRowContent = StopListItemContent

typealias StopListFooterContent = RouteListItem
