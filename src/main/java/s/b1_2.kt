/*
 * R8's name for animation's TransitionData (internal to animation) as AnimatedPanel builds it:
 * only the slide is given (mask 125 leaves the fade, size change, scale and the rest at none).
 */
package s

@Suppress("UNUSED_PARAMETER")
class b1_2(fade: Any?, val slide: z0_2, changeSize: Any?, scale: Any?, hold: Any?, mask: Int)
