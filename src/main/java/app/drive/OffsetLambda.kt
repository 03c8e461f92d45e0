package app.drive

/**
 * The animated panel's slide offset (AnimatedPanel) from the panel's full height. Kind 3, the only
 * one a file makes, moves it by its whole height: it slides in from below and out below. No file
 * states the offset; this is the plainest that works.
 */
class OffsetLambda(private val kind: Int) : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = when (kind) {
        3 -> fullHeight
        else -> throw IllegalArgumentException("OffsetLambda kind $kind")
    }
}
