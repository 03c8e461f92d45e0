/*
 * Combines two modifiers: fold passes through both in order, matches requires both to pass, and
 * equality and hash depend on both in order.
 */
package query.spec

internal class AndSpec(private val first: Modifier, private val second: Modifier) :
    Modifier {

  // `first` is folded before `second`.

  override fun <R : Any?> fold(initial: R, operation: (R, Candidate) -> R): R {
    return second.fold(first.fold(initial, operation), operation)
  }

  override fun matches(predicate: (Candidate) -> Boolean): Boolean {
    return first.matches(predicate) && second.matches(predicate)
  }

  override fun equals(other: Any?): Boolean {
    return other is AndSpec && first == other.first && second == other.second
  }

  override fun hashCode(): Int {
    return first.hashCode() + 31 * second.hashCode()
  }

  /**
   * Joins the folded candidates inside brackets, so candidates A and B give [A, B].
   */
  override fun toString() =
      "[" + fold("", DescriptionJoiner).let {
        it
      } + ']'
}
