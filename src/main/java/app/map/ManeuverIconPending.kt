// ManeuverIcon.kt's PlaceRow, moved here as it stands so that the HUD card's icon drawing builds.
// Left out of the build (excluded-files.txt) until its classes exist: PlaceItem, PlaceItemContent
// and app.ui.RecomposeBlock, which no file holds.
package app.map

import b1.*
import p3.*
import android.content.res.Configuration
import app.ui.RecomposeBlock

/**
 * One-line summary of a place, drawn with a density scaled to the screen width.
 */
fun PlaceRow(item: PlaceItem, scale: Float, modifier: r1.o_2?, composer: b1.n0_2, changed: Int) {
    // The incoming modifier survives only when the body is skipped. When the body runs,
    // appliedModifier is replaced by r1.l_2.a, and the resulting value is what the scope at the
    // end keeps.
    var appliedModifier = modifier
    composer.d0(1587503777)
    // Bit 4 or 2 records what f(item) returned, and 32 or 16 what c(scale) returned. 0x180 is
    // always set on top of changed.
    val dirty = (if (composer.f(item)) 4 else 2) or changed or (if (composer.c(scale)) 32 else 16) or 0x180
    // 0x93 keeps bits 1, 2, 16 and 128, and 128 is always present. The result equals 146
    // (128+16+2) only when the 2 and 16 bits are set and bit 1 is clear, as when f and c both
    // returned false and changed adds none of those bits. Every other combination runs the body;
    // that case calls V().
    if (composer.S(dirty and 1, (dirty and 0x93) != 146)) {
        // Line breaks and no-break spaces in the title become plain spaces before the name joins
        // the comma-separated text.
        val name = item.title.e.replace('\n', ' ').replace('\u00a0', ' ')
        val subtitle = item.subtitle?.e
        // Casing is normalised, so "BUS STOP" becomes "Bus stop"; a blank result is dropped from
        // the join.
        val category = item.category.lowercase().replaceFirstChar { it.uppercase() }
        val categoryText = if (category.isBlank()) null else category
        val status = item.status
        // A lone dash stands for a missing value.
        val statusText = if (status.isBlank() || status == "\u2013" || status == "\u2014") null else status
        val note = item.note
        // listOfNotNull drops missing parts before joining, so a place with only a name and status
        // "Open" yields "<name>, Open" with no empty slots.
        val text = listOfNotNull(name, subtitle, categoryText, statusText, if (!note.isBlank()) note else null)
            .joinToString(", ")
        val densityLocal = t2.l1_2.h
        val density = composer.j(densityLocal) as p3.c_2
        // The width in dp is divided by 411, clamped to 0.75..1.0 and multiplied by 1.125. 360 dp
        // gives 0.876 × 1.125 ≈ 0.985, 600 dp caps at 1.125 and 240 dp floors at 0.84375.
        val widthScale =
            ((composer.j(t2.m0_2.a) as Configuration).screenWidthDp / 411.0f).coerceIn(0.75f, 1.0f) * 1.125f
        // The value from density.a() is multiplied by widthScale and wrapped with 1.0f in a new
        // p3.d_2. That value goes through densityLocal.a into b1.u_2.a, alongside PlaceItemContent
        // built from the same widthScale.
        val scaledDensity = density.a() * widthScale
        b1.u_2.a(
            densityLocal.a(p3.d_2(scaledDensity, 1.0f)),
            l1.l_2.d(1702196705, PlaceItemContent(scale, widthScale, text, item), composer),
            composer,
            56,
        )
        appliedModifier = r1.l_2.a
    } else {
        composer.V()
    }
    val finalModifier = appliedModifier
    // If t() returns a scope, its d field receives a RecomposeBlock holding item, scale, the final
    // modifier and the original changed bits. Nothing is stored when t() returns null.
    val scope = composer.t()
    if (scope != null) {
        scope.d = RecomposeBlock(item, scale, finalModifier, changed, 1)
    }
}

