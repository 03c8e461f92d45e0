/*
 * The Compose compiler's stability flags ($stable) of the classes compiled callers pass, as those
 * callers read them: 0, stable (the compiler writes the field itself, out of the sources' reach).
 */
package app.pages

import it.arriva.pilot.data.Day110
import it.arriva.pilot.data.Turno

val Turno.Companion.`$stable`: Int get() = 0
val Day110.Summary.Companion.`$stable`: Int get() = 0
