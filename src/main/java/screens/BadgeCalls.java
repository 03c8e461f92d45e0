package screens;

import androidx.compose.runtime.Composer;
import kotlin.Unit;

/** The countdown badge's body called the way compiled callers call it (with the composer), which Kotlin code cannot do. */
final class BadgeCalls {
    private BadgeCalls() {}

    static Unit body(CountdownBadgeContent content, Composer composer) {
        content.Body(composer, 0);
        return Unit.INSTANCE;
    }
}
