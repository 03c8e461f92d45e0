package app.guidance

/** UI state of the Dev2 view. */
data class Dev2UiState(
  val red: List<Critical> = emptyList(),
  val orange: List<Advisory> = emptyList(),
  val keys: Set<String> = emptySet(),
  val detours: Map<String, ReturnDetour> = emptyMap(),
  val accepted: Set<String> = emptySet(),
  val phases: Map<String, String> = emptyMap(),
  val askNo: String? = null
)
