package collections

/** The empty list that stands in for a missing one (Kotlin's [emptyList]). */
val EmptyItems: List<Nothing> = emptyList()
