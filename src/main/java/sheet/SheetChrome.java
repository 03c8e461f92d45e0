/*
 * Static Java entry points for the sheets' system-bar effect and header, each passing its
 * arguments, including composer, changed flags and defaults mask, unchanged to the Kotlin
 * composables in SheetChromeContentKt.
 */
package sheet;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;

/** The sheets' chrome, called the way compiled callers call composables (composer, changed flags, defaults mask). */
public final class SheetChrome {
    private SheetChrome() {}

    public static void SystemBarsEffect(long color, Function0<?> lightIcons, Composer composer, int changed, int defaults) {
        // A color of 0 keeps the status bar's colour; only a lightIcons result of true gives light
        // bar icons.
        SheetChromeContentKt.SystemBarsEffect(color, lightIcons, composer, changed, defaults);
    }

    public static void SheetHeader(String title, Function0<kotlin.Unit> onClose, Modifier modifier, String closeDescription,
                                   Composer composer, int changed, int defaults) {
        SheetChromeContentKt.SheetHeader(title, onClose, modifier, closeDescription, composer, changed, defaults);
    }
}
