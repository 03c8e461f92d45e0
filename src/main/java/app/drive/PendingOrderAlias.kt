package app.drive

/** StateCopier's name for the next run's info on the HUD ([Hud.nextRun]). */
typealias PendingOrder = NextTurnInfo
