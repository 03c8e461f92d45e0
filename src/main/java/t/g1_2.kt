/*
 * R8's name for a group of animation-core's small lambdas, by kind. Kind 18 is the frame callback
 * that only waits for the frame (its time unused).
 */
package t

class g1_2(val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {}
}
