/*
 * Re-invokes a stored composable with its saved item and size: variant 0 draws a hazard list item
 * from an HzShow, any other variant a ticket card from a NextRunCard. The incoming changed value
 * is dropped in favour of updateChangedFlags(1).
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.guidance.HzShow;
import app.widget.NextRunCard;
import app.widget.TicketCardKt;

public final class PreviewContent implements Function2 {
    public final int variant;
    /**
     * Must be an HzShow for variant 0 and a NextRunCard otherwise, or the cast in invoke throws.
     */
    public final Object item;
    public final float size;

    public PreviewContent(Object item, float size, int ignored, int variant) {
        this.variant = variant;
        this.item = item;
        this.size = size;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                HazardComponentsKt.HazardListItem((HzShow) this.item, this.size, composer, updatedFlags);
                break;
            default:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int updatedFlags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                TicketCardKt.drawTicketCard((NextRunCard) this.item, this.size, composer2, updatedFlags2);
                break;
        }
        return Unit.INSTANCE;
    }
}
