package app.route

/** The home's update notice as ComposeLambda kind 5 and its card (RouteInfoState.RouteInfoCard) name it: the update's state. */
typealias RouteInfo = app.update.UpdateUiState
