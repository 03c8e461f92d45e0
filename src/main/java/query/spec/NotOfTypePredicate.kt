/*
 * Predicate that is true for any candidate that is not an ExcludedCandidate.
 */
package query.spec

internal object NotOfTypePredicate : (Candidate) -> Boolean {

  override fun invoke(element: Candidate) = element !is ExcludedCandidate
}
