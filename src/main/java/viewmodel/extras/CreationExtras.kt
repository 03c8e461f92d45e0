/*
 * Holds keyed extras in an insertion-ordered map, and two instances are equal exactly when their
 * maps hold equal entries.
 */
package viewmodel.extras

abstract class CreationExtras internal constructor() {
  internal val extras: MutableMap<Any?, Any?> = LinkedHashMap()

  override fun equals(other: Any?): Boolean {
    return other is CreationExtras && extras == other.extras
  }

  override fun hashCode(): Int {
    return extras.hashCode()
  }

  override fun toString() = "CreationExtras(extras=$extras)"
}
