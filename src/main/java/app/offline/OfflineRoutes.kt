package app.offline

import it.arriva.pilot.data.Store

/**
 * A turn's offline routes: the lines kept in the store (keys "trn_<turn>_…") and the tile regions
 * "trn-<turn>-ov" / "trn-<turn>-cor"; clearTurn (app/drive/TripBackgroundJob.kt) removes them.
 * Smallest version: only the store those calls go through.
 */
class OfflineRoutes(val store: Store)
