/*
 * Wraps AppHelpers.showAlertsDialog and showWarningPanel as Compose (Composer, changed flags)
 * lambdas over one MapUiState and DriveViewModel. The kind value picks both the target and how the
 * call is made. Kinds 0 and 1 act as content lambdas that may skip when the flags allow it. Kinds
 * 2 and above act as restart blocks that always call again with the force bit set.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import app.drive.DriveViewModel;
import app.drive.MapUiState;
import kotlin.jvm.functions.Function2;
import app.helpers.AppHelpers;
import kotlin.Unit;

public final class ActionLambda implements Function2 {

    /**
     * 0 and 2 draw the alerts dialog; 1 and every other value draw the warning panel.
     */
    public final int kind;

    public final MapUiState state;

    public final DriveViewModel viewModel;

    public ActionLambda(MapUiState mapUiState, DriveViewModel driveViewModel, int kind) {
        this.kind = kind;
        this.state = mapUiState;
        this.viewModel = driveViewModel;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        switch (this.kind) {
            case 0:
                int i = intValue & 1;
                // Example: flags 2 give (2 & 3) == 2 with force bit 0 clear, so the composer may
                // skip and keep the earlier output. Flags 3 set the force bit and give 3, not 2,
                // so the dialog is drawn.
                if (composer.shouldExecute(i, (intValue & 3) != 2)) {
                    AppHelpers.showAlertsDialog((MapUiState) this.state, (DriveViewModel) this.viewModel, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                int i2 = intValue & 1;
                if (composer.shouldExecute(i2, (intValue & 3) != 2)) {
                    AppHelpers.showWarningPanel((MapUiState) this.state, (DriveViewModel) this.viewModel, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 2:
                ((Number) obj2).intValue();
                // The incoming value is ignored; updateChangedFlags(1) sets only the force bit, so
                // the dialog recomposes in full.
                int current = ComposerKt.updateChangedFlags(1);
                AppHelpers.showAlertsDialog((MapUiState) this.state, (DriveViewModel) this.viewModel, composer, current);
                return Unit.INSTANCE;
            default:
                ((Number) obj2).intValue();
                int current2 = ComposerKt.updateChangedFlags(1);
                AppHelpers.showWarningPanel((MapUiState) this.state, (DriveViewModel) this.viewModel, composer, current2);
                return Unit.INSTANCE;
        }
    }

    public ActionLambda(MapUiState mapUiState, DriveViewModel driveViewModel, int changedFlags, int kind) {
        this.kind = kind;
        this.state = mapUiState;
        this.viewModel = driveViewModel;
    }
}
