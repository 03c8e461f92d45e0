package app.drive

/**
 * One-argument lambdas of the app merged into one class, told apart by [kind]. Kind 26 writes one
 * histogram of the still model (an IntArray) as its counts joined with ',': the row format of
 * SignalAnalyzer.serialize, which parseHistograms reads back.
 */
class ValueMapper(private val kind: Int) : (Any?) -> CharSequence {
    override fun invoke(value: Any?): CharSequence = when (kind) {
        26 -> (value as IntArray).joinToString(",")
        else -> throw IllegalArgumentException("no lambda of kind $kind")
    }
}
