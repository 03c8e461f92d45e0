package app.update

data class UpdateUiState(
    val state: String = "",
    val versionName: String = "",
    val pct: Int = 0,
    val notes: List<String> = emptyList(),
    val err: String = "",
    val needMb: Int = 0,
) {
  /** The home's update notice shows while this is not empty (HomeListContent): the state. */
  val text: String get() = state

  /**
   * Labels the output UpdateUi rather than the class name.
   */
  override fun toString(): String =
      "UpdateUi(state=$state, versionName=$versionName, pct=$pct, notes=$notes, err=$err, needMb=$needMb)"
}

/** The update state under the name SuspendTask's progress step uses. */
typealias UpdateState = UpdateUiState
