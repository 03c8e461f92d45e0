/*
 * Step icon named by a string, with a rotation in degrees defaulting to zero.
 */
package app.map

internal data class PictureItem(val name: String, val rotationDeg: Float = 0f) : StepIcon {
    override fun toString(): String = "Pic(name=$name, rotDeg=$rotationDeg)"
}
