/*
 * Fold step that appends a candidate's text, comma-separated after the first.
 */
package query.spec

internal object DescriptionJoiner : (String, Candidate) -> String {
    override fun invoke(acc: String, element: Candidate) =
        if (acc.isEmpty()) element.toString() else "$acc, $element"
}
