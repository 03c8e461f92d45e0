package app.drive

import app.nav.NavLog

// DriveViewModel's members that go through the navigation log; apart from the view model so that
// it builds while NavLog does not.

/** Logs an app event with its fields to the navigation log. */
fun DriveViewModel.trackEvent(tag: String, fields: Map<String, Any?>) {
    NavLog.log(tag, fields, false)
}
