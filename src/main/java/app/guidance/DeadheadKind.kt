package app.guidance

/** What a dead run (Deadhead) is: a transfer (TRASF) or a trip to a place; the notification's LegKind. */
typealias DeadheadKind = app.nav.LegKind
