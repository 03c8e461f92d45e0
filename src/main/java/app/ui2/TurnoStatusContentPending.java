package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.drive.DriveActions;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.pages.PageContentBuilder;
import app.text.StringUtils;
import it.arriva.pilot.data.Turno;

/**
 * TurnoStatusContent's kind 0 (the title bar of the current turno), moved here as it stands so that
 * TurnoStatusContent.java builds. Left out of the build (excluded-files.txt) until Components.titleBar
 * and PageContentBuilder exist; then it goes back into TurnoStatusContent's switch.
 */
final class TurnoStatusContentPending {
    static Object titleBarKind(TurnoStatusContent self, Composer composer, int intValue) {
        String title;
        switch (0) {
            case 0:
                // Bit 0 of the changed flags is passed as the force flag. The body is treated as
                // skippable only when the low two bits equal 2; otherwise the group is skipped to
                // its end.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    MutableState mutableState = self.turnoState;
                    MapUiState mapUiState = (MapUiState) mutableState.getValue();
                    Turno turno = mapUiState.session.turno;
                    // With no turno the title is plain "Turno". A blank code gives "Turno ?", and
                    // code "12" gives "Turno 12".
                    if (turno == null) {
                        title = "Turno";
                    } else {
                        String turno2 = turno.getTurno();
                        StringBuilder sb = new StringBuilder("Turno ");
                        if (StringUtils.isBlank(turno2)) {
                            turno2 = "?";
                        }
                        sb.append(turno2);
                        title = sb.toString();
                    }
                    DriveViewModel driveViewModel = self.store;
                    boolean storeChanged = composer.changedInstance(driveViewModel);
                    Object remembered = composer.rememberedValue();
                    Object empty = Composer.Companion.getEmpty();
                    // The DriveActions callback is rebuilt only on first composition or when the
                    // store instance changes. Otherwise titleBar gets the same object back.
                    if (storeChanged || remembered == empty) {
                        remembered = new DriveActions(driveViewModel, 11);
                        composer.updateRememberedValue(remembered);
                    }
                    Function0 function0 = (Function0) remembered;
                    // The non-short-circuit | makes every changed check run. Each check reads a
                    // composer slot, so skipping one would shift the slots that follow.
                    boolean inputsChanged = composer.changedInstance(turno) | composer.changed(mutableState) | composer.changedInstance(driveViewModel);
                    Object remembered2 = composer.rememberedValue();
                    if (inputsChanged || remembered2 == empty) {
                        // reloadState is passed before turnoState here, so keep the argument order
                        // when editing.
                        remembered2 = new PageContentBuilder(turno, self.reloadState, mutableState, driveViewModel, 1);
                        composer.updateRememberedValue(remembered2);
                    }
                    Components.titleBar(title, function0, (Function1) remembered2, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
