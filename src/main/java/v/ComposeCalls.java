/*
 * Composable scroll calls that the v names hand on to, made the way compiled callers make them
 * (with the composer and changed flags); Kotlin code cannot pass a composer itself.
 */
package v;

import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;

final class ComposeCalls {
    private ComposeCalls() {}

    static ScrollState rememberScrollState(Composer composer) {
        return ScrollKt.rememberScrollState(0, composer, 0, 1);
    }
}
