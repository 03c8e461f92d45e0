/*
 * Copies map state with the pending order as the hud's next run, and any nonzero variant also
 * marks it confirmed.
 */
package app.drive

class StateCopier(val patch: PendingOrder, val variant: Int) : Function1<MapUiState, MapUiState> {
  override fun invoke(state: MapUiState): MapUiState {
    val hud = state.hud
    return when (variant) {
      0 -> state.copy(hud = hud.copy(nextRun = patch))
      else -> state.copy(hud = hud.copy(nextRunConfirmed = true, nextRun = patch))
    }
  }
}
