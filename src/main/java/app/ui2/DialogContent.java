/*
 * Packages the arguments of one of four shared composables into a Function2, so they can be called
 * later as (Composer, Integer). The constructors fix the variant: the enum-based one takes it from
 * its caller (0 for showToggleChip, 2 for showIconButton), and the others set 1 for
 * showHeaderSection and 3 for Components.sectionHeader. The three Object fields hold different
 * types per variant. invoke casts them back according to the variant before forwarding.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class DialogContent implements Function2 {
    public final int variant;
    public final String title;
    public final Function0 onClick;
    public final Object modifierOrText;
    public final Object kindOrText;
    public final Object iconOrContent;
    public final boolean flag;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Used for variants 0 and 2. kind must be a ChipTone for 0 and a ButtonSize for 2,
     * or the cast in invoke throws ClassCastException.
     */
    public DialogContent(String title, Function0 onClick, Modifier modifier, Enum kind, ImageVector icon, boolean flag, int changedFlags, int defaultFlags, int variant) {
        this.variant = variant;
        this.title = title;
        this.onClick = onClick;
        this.modifierOrText = modifier;
        this.kindOrText = kind;
        this.iconOrContent = icon;
        this.flag = flag;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                {
                    Modifier modifier = (Modifier) this.modifierOrText;
                    ChipTone kind = (ChipTone) this.kindOrText;
                    ImageVector icon = (ImageVector) this.iconOrContent;
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).getClass();
                    // The low bit is forced on before b1.u_2.L sees the value: changedFlags 6
                    // becomes 7, and 7 stays 7.
                    int changed = b1.u_2.L(this.changedFlags | 1);
                    CommonComposablesKt.showToggleChip(title, onClick, modifier, kind, icon, flag, composer, changed, defaultFlags);
                    break;
                }
            case 1:
                {
                    Modifier modifier = (Modifier) this.modifierOrText;
                    // In this branch the slots hold Strings: kindOrText is the subtitle and
                    // iconOrContent is the detail, matching the variant 1 constructor.
                    String subtitle = (String) this.kindOrText;
                    String detail = (String) this.iconOrContent;
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).getClass();
                    int changed = b1.u_2.L(this.changedFlags | 1);
                    CommonComposablesKt.showHeaderSection(title, modifier, subtitle, flag, detail, onClick, composer, changed, defaultFlags);
                    break;
                }
            case 2:
                {
                    Modifier modifier = (Modifier) this.modifierOrText;
                    ButtonSize kind = (ButtonSize) this.kindOrText;
                    ImageVector icon = (ImageVector) this.iconOrContent;
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).getClass();
                    int changed = b1.u_2.L(this.changedFlags | 1);
                    CommonComposablesKt.showIconButton(title, onClick, modifier, kind, icon, flag, composer, changed, defaultFlags);
                    break;
                }
            default:
                {
                    // For variant 3 and any unknown value, modifierOrText and kindOrText hold the
                    // subtitle and detail, and iconOrContent holds the content lambda.
                    String subtitle = (String) this.modifierOrText;
                    String detail = (String) this.kindOrText;
                    Function2 content = (Function2) this.iconOrContent;
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).getClass();
                    int changed = b1.u_2.L(this.changedFlags | 1);
                    Components.sectionHeader(title, subtitle, detail, onClick, flag, content, composer, changed, defaultFlags);
                    break;
                }
        }
        return Unit.INSTANCE;
    }

    /**
     * Parameters arrive in the order sectionHeader takes them, so invoke forwards them in that
     * order.
     */
    public DialogContent(String title, String subtitle, String detail, Function0 onClick, boolean flag, Function2 content, int changedFlags, int defaultFlags) {
        this.variant = 3;
        this.title = title;
        this.modifierOrText = subtitle;
        this.kindOrText = detail;
        this.onClick = onClick;
        this.flag = flag;
        this.iconOrContent = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Parameter order mirrors showHeaderSection, including flag before detail and onClick last
     * before the composer.
     */
    public DialogContent(String title, Modifier modifier, String subtitle, boolean flag, String detail, Function0 onClick, int changedFlags, int defaultFlags) {
        this.variant = 1;
        this.title = title;
        this.modifierOrText = modifier;
        this.kindOrText = subtitle;
        this.flag = flag;
        this.iconOrContent = detail;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
