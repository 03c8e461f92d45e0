package app.keys

/** Keys made of a prefix and an id ("mnv:12"). */
object Keys {
    fun prefixed(id: Any?, prefix: String): String = prefix + id
}
