/*
 * Holds the arguments of a Components.routeText call and repeats that call when invoked with a
 * Composer and an Integer. The stored changed flags get bit 0 set and pass through b1.u_2.L; the
 * defaults mask, style, color, modifier and decoration go through as stored. $r8$classId picks a
 * branch, but both branches make the identical call, so its value never changes the outcome.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextDecoration;

public final class CedolaScheduleContent implements kotlin.jvm.functions.Function2 {
    public final int $r8$classId;
    public final String $text;
    public final TextStyle $style;
    public final long $color;
    public final Modifier $modifier;
    public final TextDecoration $textFormat;
    public final int $$changed;
    public final int $$default;

    /**
     * The last argument becomes $r8$classId, and $$changed and $$default come from the two
     * arguments before it.
     */
    public CedolaScheduleContent(String str, TextStyle textStyle, long j, Modifier modifier, TextDecoration textFormat, int i, int i2, int i3) {
        $r8$classId = i3;
        this.$text = str;
        this.$style = textStyle;
        this.$color = j;
        this.$modifier = modifier;
        this.$textFormat = textFormat;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch ($r8$classId) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).getClass();
                    int flags = b1.u_2.L(this.$$changed | 1);
                    Components.routeText(this.$text, this.$style, this.$color, this.$modifier, this.$textFormat, composer, flags, this.$$default);
                    break;
                }
            default:
                {
                    Composer composer2 = (Composer) obj;
                    ((Integer) obj2).getClass();
                    int flags = b1.u_2.L(this.$$changed | 1);
                    Components.routeText(this.$text, this.$style, this.$color, this.$modifier, this.$textFormat, composer2, flags, this.$$default);
                    break;
                }
        }
        // Both branches break out to return the same Unit value.
        return u8.a0_2.a;
    }
}
