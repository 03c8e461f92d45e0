/*
 * Supplies a new ParseProgress on each call, as a no-argument function object.
 */
package app.timetable

object NoArgFactoryRef : () -> ParseProgress {
    override fun invoke(): ParseProgress = ParseProgress()
}
