/*
 * Immutable state for a specials panel, with empty defaults.
 */
package app.drive

data class SpecialsUi(
  val open: Boolean = false, val list: List<Any>? = emptyList(),
  val loading: Boolean = false, val answered: Boolean = false, val error: String = "",
  val note: String = ""
)
