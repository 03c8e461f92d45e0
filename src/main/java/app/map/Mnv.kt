/*
 * Step icon variant carrying a StopCard model, printed as Mnv(m=...).
 */
package app.map

import app.guidance.StopCard

internal data class Mnv(val model: StopCard) : StepIcon {
    override fun toString(): String = "Mnv(m=$model)"
}
