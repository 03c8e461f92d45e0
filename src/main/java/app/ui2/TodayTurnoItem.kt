/*
 * Draws the 'Turno di oggi' section header with the today flag, or calls composer.V when bits 0x11
 * of changed equal exactly 16.
 */
package app.ui2

import b1.*
class TodayTurnoItem(
    val today: Boolean
) : (d0.c_2, b1.n0_2, Int) -> Unit {
    override fun invoke(scope: d0.c_2, composer: b1.n0_2, changed: Int) {
        if (composer.S(changed and 1, (changed and 0x11) != 16)) {
            Components.sectionHeader(
                "Turno di oggi",
                null,
                null,
                null,
                today,
                null,
                composer,
                6,
                46
            )
        } else {
            composer.V()
        }
    }
}
