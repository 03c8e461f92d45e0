/*
 * Java forwarders that let ComposeLambda's Kotlin parts call updateNotice, trailingIcon and
 * sheetBody with an explicit composer and flags. Callbacks arrive as Function0<?> and are cast to
 * Function0<Unit>. Generics are erased, so that cast does no runtime check, and a lambda that
 * returns another value still passes through.
 */
package app.ui2.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.theme.AppColors;
import app.ui2.AppComponentsKt;
import app.ui2.AppComponentsPartsKt;
import app.update.UpdateUiState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The composables ComposeLambda's parts hand on to, called the way compiled callers call them, which Kotlin code cannot do. */
final class ComposeLambdaCalls {
    private ComposeLambdaCalls() {}

    @SuppressWarnings("unchecked")
    static void updateNotice(UpdateUiState info, Function0<?> onOpen, Function0<?> onDismiss, Composer composer, int changed) {
        AppComponentsKt.updateNotice(info, (Function0<Unit>) onOpen, (Function0<Unit>) onDismiss, composer, 0);
    }

    static void trailingIcon(Modifier modifier, Composer composer, int changed, int defaults) {
        AppComponentsPartsKt.trailingIcon(modifier, composer, changed, defaults);
    }

    @SuppressWarnings("unchecked")
    static void sheetBody(AppColors colors, Function0<?> onClick, Composer composer, int changed) {
        AppComponentsPartsKt.sheetBody(colors, (Function0<Unit>) onClick, composer, 0);
    }
}
