/*
 * Supplies two list item bodies chosen by kind, both reading the MapUiState held in uiState at the
 * moment they are invoked. Kind 0 shows the day title as a header section. Any other kind shows
 * the "Corse dirette" section header, with TransitIcons.saveGeometrySlot as its icon only when
 * day.dayKey is exactly "tomorrow".
 */
package app.ui2

import b1.*
import app.drive.MapUiState

class ListItemContent(val kind: Int, val uiState: b1.k1_2<*>) : (d0.c_2, b1.n0_2, Int) -> Unit {

    override fun invoke(item: d0.c_2, composer: b1.n0_2, changed: Int) {
        // In both branches the body runs only when composer.S is true; changed of 16 with bit 0
        // clear makes the test false and calls composer.V.
        when (kind) {
            0 -> {
                // day header: trimmed title up to the first '.'
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    Components.showHeaderSection(
                        r9.m_2.s1(r9.m_2.p1((uiState.value as MapUiState).day.title).toString(), '.'),
                        null,
                        null,
                        false,
                        null,
                        null,
                        composer,
                        0,
                        62,
                    )
                } else {
                    composer.V()
                }
            }
            else -> {
                // direct trips section header, with an icon for tomorrow
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    SectionHeaders.sectionHeader(
                        "Corse dirette",
                        null,
                        null,
                        null,
                        false,
                        if ((uiState.value as MapUiState).day.dayKey == "tomorrow") TransitIcons.saveGeometrySlot else null,
                        composer,
                        6,
                        30,
                    )
                } else {
                    composer.V()
                }
            }
        }
    }
}
