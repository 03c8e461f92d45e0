package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.jvm.functions.Function0;

/**
 * The deviation list's parts (DeviationListParts) called the way compiled callers call them (with
 * the composer and changed flags), which Kotlin code cannot do.
 */
public final class DeviationCalls {
    private DeviationCalls() {}

    static void linkButton(String text, Function0 onClick, Modifier modifier, long color, ImageVector icon, Composer composer, int changed) {
        DeviationListPartsKt.LinkButtonContent(text, onClick, modifier, color, icon, composer, 0);
    }

    public static void sectionDivider(Composer composer, int changed) {
        DeviationListPartsKt.SectionDividerContent(composer, 0);
    }

    public static void validityPrompt(Long confirmedAt, Function0 onYes, Function0 onNo, String question, String status,
                                      boolean confirmed, Composer composer, int changed) {
        DeviationListPartsKt.ValidityPromptContent(confirmedAt, onYes, onNo, question, status, confirmed, composer, 0);
    }
}
