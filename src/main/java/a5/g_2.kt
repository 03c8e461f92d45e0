/*
 * R8's name for one of the app's merged lambda groups: kind 9 is the route sheet's click handler,
 * which does nothing but take the tap, so that a tap on the sheet does not reach the scrim under it.
 */
package a5

class g_2(private val kind: Int) : () -> Unit {
    override fun invoke() {}
}
