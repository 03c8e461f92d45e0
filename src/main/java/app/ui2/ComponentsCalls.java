package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Components.kt's composables called the way compiled callers call them (with the composer,
 * changed flags and defaults mask), which Kotlin code cannot do.
 */
final class ComponentsCalls {
    private ComponentsCalls() {}

    static void sectionHeader(String title, String subtitle, String details, Function0<Unit> onClick, boolean showDivider,
            Function2<? super Composer, ? super Integer, Unit> trailing, Composer composer, int changed, int defaults) {
        ComponentsKt.sectionHeader(title, subtitle, details, onClick, showDivider, trailing, composer, changed, defaults);
    }

    static void runRow(it.arriva.pilot.data.TurnoRun run, String turno, int minutes, String line, Function0<Unit> onClick,
            Composer composer, int changed) {
        ComponentsKt.runRow(run, turno, minutes, line, onClick, composer, changed);
    }

    static void actionButton(String text, Function0<Unit> onClick, Composer composer, int changed) {
        ComponentsKt.actionButton(text, onClick, composer, changed);
    }
}
