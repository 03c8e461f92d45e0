package app.nav

/** Kind of the next leg shown in the notification: drive to a place, or transfer to the next run. */
enum class LegKind { GOTO, TRANSFER }
