package app.widget;

import androidx.compose.runtime.Composer;

/**
 * The card's composables as their compiled callers (RouteItemContent) call them: with the
 * composer and changed flags passed on. Each hands on to the TicketCardKt function of that name;
 * drawTransferPreview is the "Trasferimento" label (drawTransferLabel).
 */
public final class CardCalls {
    private CardCalls() {}

    public static void drawBadge(String text, float height, Composer composer, int changed) {
        TicketCardKt.drawBadge(text, height, composer, changed);
    }

    public static void drawLed(String text, float height, Composer composer, int changed) {
        TicketCardKt.drawLed(text, height, composer, changed);
    }

    public static void drawStalloBadge(String text, float height, Composer composer, int changed) {
        TicketCardKt.drawStalloBadge(text, height, composer, changed);
    }

    public static void drawFooter(NextRunCard card, FitConfig fit, Composer composer, int changed) {
        TicketCardKt.drawFooter(card, fit, composer, changed);
    }

    public static void drawToggleText(String text, boolean brand, Composer composer, int changed) {
        TicketCardKt.drawToggleText(text, brand, composer, changed);
    }

    public static void drawTransferPreview(Composer composer, int changed) {
        TicketCardKt.drawTransferLabel(composer, changed);
    }
}
