/*
 * Compose content lambda with two modes, fixed by whichever constructor built it. Kind 0 forwards
 * its two flags, content and modifier to NavScreles.ModalSheet. Kind 1 draws the HUD speed from a
 * MapUiState. text and color are stored as Object and cast back per kind, so each constructor must
 * be paired with the branch that reads it; both branches return Unit.
 */
package app.drive;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.theme.AppColors;
import app.theme.TextStyles;
import widgets.TextKt;

// Composable content: kind 0 shows the modal sheet, kind 1 the speed text.
public final class ScheduleRowContent implements Function2 {
    public final int kind;
    /**
     * Holds a MapUiState for kind 1, or the Function0 sheet content for kind 0.
     */
    public final Object text;
    public final boolean boldText;
    /**
     * Holds AppColors for kind 1, or the Modifier for kind 0.
     */
    public final Object color;
    public final boolean compact;

    public ScheduleRowContent(MapUiState text, boolean boldText, AppColors color, boolean compact) {
        super();
        this.kind = 1;
        this.text = text;
        this.boldText = boldText;
        this.color = color;
        this.compact = compact;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                {
                    Function0 content = (Function0) this.text;
                    Modifier modifier = (Modifier) this.color;
                    Composer composer0 = (Composer) composer;
                    // The flags passed on are derived from the constant 1, not from the incoming
                    // changed argument.
                    int flags = ComposerKt.updateChangedFlags(1);
                    NavScreles.ModalSheet(this.boldText, this.compact, content, modifier, composer0, flags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    MapUiState state = (MapUiState) this.text;
                    AppColors colors = (AppColors) this.color;
                    Composer composer1 = (Composer) composer;
                    int intValue = (Integer) changed;
                    // When the low two bits of changed equal 2, the composer may skip this group
                    // and jump to its end; any other value, for example 0, always draws.
                    if (composer1.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        HudState hud = state.hud;
                        // While the GPS fix is stale, an en dash is shown instead of the speed
                        // number.
                        String speed = hud.gpsStale ? "\u2013" : String.valueOf(hud.speedKmh);
                        TextStyle style = TextStyles.overlineLarge;
                        // Colour priority is accent when boldText is set, otherwise subdued when
                        // compact is set, otherwise the normal text colour.
                        TextKt.Text(speed, null, this.boldText ? colors.accent : this.compact ? colors.subdued : colors.text, null, 0L, 0L, null, null, 0L, 0, false, 0, 0,
                                null, style, composer1, 0, 0, 131066);
                    } else {
                        composer1.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Kind 0 constructor: the content function goes into text and the modifier into color; the
     * changed argument is not stored.
     */
    public ScheduleRowContent(boolean boldText, boolean compact, Function0 text, Modifier color, int changed) {
        super();
        this.kind = 0;
        this.boldText = boldText;
        this.compact = compact;
        this.text = text;
        this.color = color;
    }
}
