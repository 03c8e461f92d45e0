package app.offline

/** The offline preparation's state as the screen state takes it (TurnoPrefetcher.status). */
typealias OfflinePrepState = OfflinePrep
