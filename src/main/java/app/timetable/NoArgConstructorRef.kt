/*
 * Supplies a new ValueHolder on each call, as a no-argument function object.
 */
package app.timetable

object NoArgConstructorRef : () -> ValueHolder {
    override fun invoke(): ValueHolder = ValueHolder()
}
