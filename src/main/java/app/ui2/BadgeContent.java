/*
 * Draws one text badge, where the kind fixed at construction picks how. Kind 0 hands the text to
 * HistoryComposablesKt.ShowUrbanNumber. Kinds 1, 2 and every other value build a bold TextStyle
 * from a colour resource and draw the text themselves. Each invoke switches on kind, and text and
 * kind never change after construction.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.glance.text.TextStyle;
import androidx.glance.unit.ResourceColorProvider;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import it.arriva.pilot.R;

public final class BadgeContent implements Function2 {
    public final String text;
    /**
     * 0 calls ShowUrbanNumber, 1 uses the badge ink, 2 uses the LED ink, and any other value uses
     * the plain widget ink.
     */
    public final int kind;

    /**
     * Always selects kind 0, the ShowUrbanNumber path, whatever flags holds.
     */
    public BadgeContent(String text, int flags) {
        this.kind = 0;
        this.text = text;
    }

    @Override
    public final Object invoke(Object c, Object ch) {
        switch (kind) {
            case 0:
                {
                    Composer c2 = (Composer) c;
                    // The incoming changed argument is not used here. The value passed on is
                    // updateChangedFlags(1), whose low bit is the one Compose reads as a forced
                    // call, so ShowUrbanNumber does not skip.
                    int i = RecomposeScopeImplKt.updateChangedFlags(1);
                    HistoryComposablesKt.ShowUrbanNumber(this.text, c2, i);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Composer c2 = (Composer) c;
                    int n3 = (Integer) ch;
                    // shouldExecute runs the body when bit 0 of n3 is set or the low two bits are
                    // not 2. Otherwise skipToGroupEnd keeps what was drawn before. For example, n3
                    // = 2 skips and n3 = 3 runs.
                    if (c2.shouldExecute((n3 & 3) != 2, n3 & 1)) {
                        // Kinds 1, 2 and default differ only in colour resource, packed size (11.5
                        // or 12) and the last style value (120 or 56). Weight 700 and the constant
                        // passed to a.a_2.Y are shared, and the packed size goes into the
                        // TextUnit slot.
                        ResourceColorProvider v2 = new ResourceColorProvider(R.color.widget_badge_ink);
                        long size = a.a_2.Y(11.5F, 4294967296L);
                        long color1 = size;
                        int weight = 700;
                        TextStyle s1 = m5.F_2Kt.f_2(v2, color1, weight, 120);
                        // The same call ends all three drawing branches. Only the style built just
                        // above differs between them.
                        y8.g_2.h(this.text, null, s1, 1, c2, 3072, 2);
                    } else {
                        c2.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            // Reached only through the three-argument constructor, because the two-argument one
            // fixes kind at 0.
            case 2:
                {
                    Composer c2 = (Composer) c;
                    int n3 = (Integer) ch;
                    if (c2.shouldExecute((n3 & 3) != 2, n3 & 1)) {
                        ResourceColorProvider v2 = new ResourceColorProvider(R.color.widget_led_ink);
                        long size = a.a_2.Y(12.0F, 4294967296L);
                        long color1 = size;
                        int weight = 700;
                        TextStyle s1 = m5.F_2Kt.f_2(v2, color1, weight, 56);
                        y8.g_2.h(this.text, null, s1, 1, c2, 3072, 2);
                    } else {
                        c2.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer c2 = (Composer) c;
                    int n3 = (Integer) ch;
                    if (c2.shouldExecute((n3 & 3) != 2, n3 & 1)) {
                        ResourceColorProvider v2 = new ResourceColorProvider(R.color.widget_ink);
                        long size = a.a_2.Y(12.0F, 4294967296L);
                        long color1 = size;
                        int weight = 700;
                        TextStyle s1 = m5.F_2Kt.f_2(v2, color1, weight, 120);
                        y8.g_2.h(this.text, null, s1, 1, c2, 3072, 2);
                    } else {
                        c2.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * The byte marker only keeps this signature apart from the (String, int) constructor. Here the
     * int becomes kind, unlike there.
     */
    public BadgeContent(String text, int kind, byte marker) {
        this.kind = kind;
        this.text = text;
    }
}
