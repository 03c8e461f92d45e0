/*
 * Turns one NextRunCard and its FitConfig into a Compose content function that takes a Composer
 * and changed flags. The kind chosen at construction decides whether invoke forwards to a single
 * TicketCardKt draw function or, for kind 2, picks one of four draw functions from the card's
 * state and the config's kind. In kind 2 each choice is wrapped in replaceable groups.
 */
package app.widget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;




/**
 * Composable body for a {@link NextRunCard} row; {@link #kind} selects which part is drawn.
 */
public final class FitContentLambda implements Function2 {
    public final int kind; public final NextRunCard content;
    public final FitConfig fitConfig;

    public FitContentLambda(NextRunCard content, FitConfig fitConfig) {
        this.kind = 2;
        this.content = content;
        this.fitConfig = fitConfig;
    }

    public FitContentLambda(NextRunCard t, FitConfig d, int d2, int kind) {
        this.kind = kind;
        this.content = t;
        this.fitConfig = d;
    }

    @Override
    public final Object invoke(Object a, Object js) {
        int kind = this.kind;
        Composer composer = (Composer) a;
        ((Integer) js).getClass();
        switch(kind) {
            case 0:
                // Kinds 0, 1, 3 and any other value pass updateChangedFlags(1) to the draw call,
                // not the incoming flags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                TicketCardKt.drawNoticeRow(content, fitConfig, composer, updateChangedFlags);
                break;
            case 1:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(1);
                TicketCardKt.drawFooter(content, fitConfig, composer, updateChangedFlags2);
                break;
            case 2:
                FitConfig fit = fitConfig;
                int kind2 = fit.kind;
                int changed = ((Integer)js).intValue();
                Composer c = (Composer) a;
                // When the low two bits of changed are 2, the composer may skip this body; the
                // skipToGroupEnd below then keeps the slot table in step.
                if (c.shouldExecute((changed & 3) != 2, changed & 1)) {
                    NextRunCard row = content;
                    // Example: state 1 with fit.kind 0 opens groups -534306727 and -534305763 and
                    // draws the arrow icon, while state 2 with fit.kind 3 opens only -534301505
                    // and draws the info icon. The distinct keys let Compose tell the branches
                    // apart.
                    if (row.getState() != 2){
                        c.startReplaceGroup(-534306727);
                        if (kind2 == 0) {
                            c.startReplaceGroup(-534305763);
                            TicketCardKt.drawArrowIcon(row, c, 0);
                        }
                        else{
                            c.startReplaceGroup(-534305053);
                            TicketCardKt.drawStatusIcon(row, fit, c, 0);
                        }

                        // Two ends close the inner branch group and the outer state group;
                        // dropping either one leaves the groups unbalanced.
                        c.endReplaceGroup();
                        c.endReplaceGroup();
                    }
                    else if (kind2 == 0) {
                        c.startReplaceGroup(-534302850);
                        TicketCardKt.drawNoticeRow(row, fit, c, 0);
                        c.endReplaceGroup();
                    }
                    else {
                        c.startReplaceGroup(-534301505);
                        TicketCardKt.drawInfoIcon(row, fit, c, 0);
                        c.endReplaceGroup();
                    }
                }
                else{
                    c.skipToGroupEnd();
                }
                break;
            case 3:
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(1);
                TicketCardKt.drawStatusIcon(content, fitConfig, composer, updateChangedFlags3);
                break;
            default:
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(1);
                TicketCardKt.drawInfoIcon(content, fitConfig, composer, updateChangedFlags4);
                break;
        }
        return Unit.INSTANCE;
    }
}
