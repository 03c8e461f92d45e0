/*
 * For any non-zero kind, reads the matricola from the session in reloadState and hands it to
 * matricolaEdit. It passes two remembered callbacks with it: one built from the view model, the
 * other from turnoState. Each callback is cached in the composer's slots and rebuilt only when its
 * input changes.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.actions.StateAction;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import app.drive.ProfileActions;

/**
 * Composable body chosen by kind: 0 draws the title bar for the current turno (it waits on
 * Components.titleBar and PageContentBuilder: TurnoStatusContentPending.java), and any other value
 * draws the matricola editor. It always returns Unit.
 */
public final class TurnoStatusContent implements Function2 {
    public final int kind;
    public final DriveViewModel store;
    public final MutableState turnoState;
    public final MutableState reloadState;

    /**
     * Arguments arrive as view model, turno state, reload state, then kind, which differs from the
     * field order.
     */
    public TurnoStatusContent(DriveViewModel driveViewModelStore, MutableState mutableState, MutableState mutableState2, int i) {
        this.kind = i;
        this.store = driveViewModelStore;
        this.turnoState = mutableState;
        this.reloadState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        switch (i) {
            case 0:
                throw new IllegalArgumentException("TurnoStatusContent kind 0 (TurnoStatusContentPending.java)");
            default:
                // Here the shouldRun boolean comes before the low flag bit, unlike TripCard's
                // call. When the composer declines, the group is skipped.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    String matricola = ((MapUiState) this.reloadState.getValue()).getSession().getMatricola();
                    DriveViewModel driveViewModel2 = this.store;
                    // rememberedValue reads the next slot in order, so these two remember steps
                    // must keep their sequence to read back the values they stored.
                    boolean storeChanged2 = composer.changedInstance(driveViewModel2);
                    Object remembered3 = composer.rememberedValue();
                    Object empty2 = Composer.Companion.getEmpty();
                    // A new ProfileActions(store, 4) is built when the view model instance differs
                    // from the last composition or the slot is still empty.
                    if (storeChanged2 || remembered3 == empty2) {
                        remembered3 = new ProfileActions(driveViewModel2, 4);
                        composer.updateRememberedValue(remembered3);
                    }
                    Function2 function2 = (Function2) remembered3;
                    MutableState mutableState2 = this.turnoState;
                    // The second callback is keyed on the turno state itself and wraps it in
                    // StateAction with kind 10.
                    boolean stateChanged = composer.changed(mutableState2);
                    Object remembered4 = composer.rememberedValue();
                    if (stateChanged || remembered4 == empty2) {
                        remembered4 = new StateAction(10, mutableState2);
                        composer.updateRememberedValue(remembered4);
                    }
                    // Receives the matricola text, the view-model callback as a two-argument
                    // function, and the state callback as a no-argument one.
                    MatricolaEditKt.matricolaEdit(matricola, function2, (Function0) remembered4, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
