package app.transfer

import app.widget.RouteLabels

/** A transfer's route label, as the run rows make it (RouteLabels.formatTripLabel). */
object TransferRoutes {
    fun label(from: String, to: String, line: String?): String = RouteLabels.formatTripLabel(from, to, line)
}
