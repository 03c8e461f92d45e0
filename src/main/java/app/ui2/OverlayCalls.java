package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The home's overlays (DriveOverlays, OnboardingScreens' intro pages and step pieces) called the way compiled
 * callers call them (with the composer and changed flags), which Kotlin code cannot do.
 */
final class OverlayCalls {
    private OverlayCalls() {}

    static void confirmRemoveRow(Function0<Unit> onConfirm, Composer composer, int changed) {
        DriveOverlays.INSTANCE.confirmRemoveRowContent(onConfirm, composer, changed);
    }

    static void undoBanner(Function0<Unit> onUndo, Composer composer, int changed) {
        DriveOverlays.INSTANCE.undoBannerContent(onUndo, composer, changed);
    }

    static void releaseNotesCard(Function0<Unit> onSeen, Composer composer, int changed) {
        DriveOverlays.INSTANCE.newsSheetContent(onSeen, composer, changed);
    }

    static void introPages(Function0<Unit> onDone, Composer composer, int changed) {
        OnboardingScreens.INSTANCE.IntroPages(onDone, composer, changed);
    }

    static void stepHeader(String eyebrow, String title, String body, Composer composer, int changed) {
        OnboardingScreens.INSTANCE.stepHeader(eyebrow, title, body, composer, changed);
    }

    static void featureRow(ImageVector icon, String title, String body, Composer composer, int changed) {
        OnboardingScreens.INSTANCE.featureRow(icon, title, body, composer, changed);
    }

    /** The start steps' main button, full width (its modifier left at its default). */
    static void primaryButton(String label, Function0<Unit> onClick, boolean enabled, Composer composer) {
        OnboardingScreens.INSTANCE.PrimaryButton(label, onClick, null, enabled, composer, 0, 4);
    }

    static void laterButton(Modifier modifier, Function0<Unit> onClick, Composer composer, int changed) {
        OnboardingScreens.INSTANCE.LaterButton(modifier, onClick, composer, changed);
    }

    /** A destination-sign code's card (TransitComponents.CodiceVoceBackground), as ScreenSectionContent mode 0 restarts it. */
    static void codiceVoceItem(it.arriva.pilot.data.CodiceVoce voce, float badgeWidth, Function0<Unit> onClick, Composer composer, int changed) {
        TransitComponents.CodiceVoceBackground(voce, badgeWidth, onClick, composer, changed);
    }
}
