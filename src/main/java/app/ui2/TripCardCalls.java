/*
 * Passes Java calls on to the Kotlin InfoChip and MessageText composables. The composer, changed
 * flags and defaults mask go through unchanged, so the mask the caller built is what the Kotlin
 * functions receive.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** TripCardParts' composables as TripCardContent calls them: composer, changed flags, defaults mask. */
public final class TripCardCalls {
    /**
     * Never instantiated.
     */
    private TripCardCalls() {}

    public static void InfoChip(String text, boolean onBrand, boolean muted, Composer composer, int changed, int defaults) {
        TripCardPartsKt.InfoChip(text, onBrand, muted, composer, changed, defaults);
    }

    public static void MessageText(String text, Modifier modifier, int compactLines, int lines, boolean compact,
            Composer composer, int changed, int defaults) {
        TripCardPartsKt.MessageText(text, modifier, compactLines, lines, compact, composer, changed, defaults);
    }
}
