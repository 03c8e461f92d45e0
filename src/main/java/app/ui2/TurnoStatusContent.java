package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.actions.StateAction;
import app.drive.DriveActions;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.drive.ProfileActions;
import app.pages.PageContentBuilder;
import app.text.StringUtils;
import it.arriva.pilot.data.Turno;

/**
 * Composable body chosen by kind: 0 draws the title bar for the current turno, and any other value
 * draws the matricola editor. It always returns Unit.
 */
public final class TurnoStatusContent implements Function2 {
    public final int kind;
    public final DriveViewModel store;
    public final MutableState turnoState;
    public final MutableState reloadState;

    public TurnoStatusContent(DriveViewModel driveViewModelStore, MutableState mutableState, MutableState mutableState2, int i) {
        this.kind = i;
        this.store = driveViewModelStore;
        this.turnoState = mutableState;
        this.reloadState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String title;
        int i = this.kind;
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        switch (i) {
            case 0:
                // Bit 0 of the changed flags is passed as the force flag. The body is treated as
                // skippable only when the low two bits equal 2; otherwise the group is skipped to
                // its end.
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    MutableState mutableState = this.turnoState;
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
                    DriveViewModel driveViewModel = this.store;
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
                        remembered2 = new PageContentBuilder(turno, this.reloadState, mutableState, driveViewModel, 1);
                        composer.updateRememberedValue(remembered2);
                    }
                    Components.titleBar(title, function0, (Function1) remembered2, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // In this branch reloadState supplies the MapUiState, and turnoState is handed
                    // to StateAction.
                    String matricola = ((MapUiState) this.reloadState.getValue()).session.matricola;
                    DriveViewModel driveViewModel2 = this.store;
                    boolean storeChanged2 = composer.changedInstance(driveViewModel2);
                    Object remembered3 = composer.rememberedValue();
                    Object empty2 = Composer.Companion.getEmpty();
                    if (storeChanged2 || remembered3 == empty2) {
                        remembered3 = new ProfileActions(driveViewModel2, 4);
                        composer.updateRememberedValue(remembered3);
                    }
                    Function2 function2 = (Function2) remembered3;
                    MutableState mutableState2 = this.turnoState;
                    // This uses changed on the state holder rather than changedInstance, matching
                    // the check on mutableState in kind 0.
                    boolean stateChanged = composer.changed(mutableState2);
                    Object remembered4 = composer.rememberedValue();
                    if (stateChanged || remembered4 == empty2) {
                        remembered4 = new StateAction(10, mutableState2);
                        composer.updateRememberedValue(remembered4);
                    }
                    MatricolaEditKt.matricolaEdit(matricola, function2, (Function0) remembered4, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
