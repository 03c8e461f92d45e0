package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import app.drive.DriveViewModel;
import app.drive.MapActionLambda;
import app.drive.SpecialsUi;
import app.helpers.AppHelpers;
import app.lazy.LazyActionLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Runs one of three composable bodies chosen by kind: 0 for the specials sheet, 1 for the search,
 * and any other value for the end-guide confirmation. The sheets' callbacks are SheetActions (the
 * decompiled code called them DriveActions, but kinds 12, 16 and 17 of the view model's
 * DriveActions hide the map's sheet, go back from the map and refresh the turno).
 */
public final class RouteContentLambda implements Function2 {
    public final int kind;
    public final MutableState state;
    public final DriveViewModel $viewModel;

    public RouteContentLambda(MutableState mutableState, DriveViewModel driveViewModel) {
        this.kind = 1;
        this.state = mutableState;
        this.$viewModel = driveViewModel;
    }

    /**
     * Unlike the two-argument constructor, this one takes kind as given, so any value other than 0
     * or 1 selects the default branch.
     */
    public RouteContentLambda(DriveViewModel driveViewModel, MutableState mutableState, int i) {
        this.kind = i;
        this.$viewModel = driveViewModel;
        this.state = mutableState;
    }

    private final Object invoke(Composer composer, int i) {
        switch (this.kind) {
            case 0:
                // The body runs only when shouldExecute returns true; otherwise skipToGroupEnd is
                // called and nothing is drawn. For i = 2, it receives false and 0.
                if (composer.shouldExecute((i & 3) != 2, i & 1)) {
                    SpecialsUi specialsUi = (SpecialsUi) this.state.getValue();
                    boolean h2 = composer.changedInstance(this.$viewModel);
                    Object P2 = composer.rememberedValue();
                    // A callback is rebuilt only when changedInstance reports true for the view model
                    // or rememberedValue returns the Empty sentinel; otherwise the remembered object
                    // is reused.
                    if (h2 || P2 == Composer.Companion.getEmpty()) {
                        P2 = new MapActionLambda(this.$viewModel, 1);
                        composer.updateRememberedValue(P2);
                    }
                    DriveViewModel driveViewModel = this.$viewModel;
                    boolean h3 = composer.changedInstance(driveViewModel);
                    Object P3 = composer.rememberedValue();
                    if (h3 || P3 == Composer.Companion.getEmpty()) {
                        P3 = new SheetActions(driveViewModel, 16);
                        composer.updateRememberedValue(P3);
                    }
                    DriveViewModel driveViewModel2 = this.$viewModel;
                    boolean h4 = composer.changedInstance(driveViewModel2);
                    Object P4 = composer.rememberedValue();
                    if (h4 || P4 == Composer.Companion.getEmpty()) {
                        P4 = new SheetActions(driveViewModel2, 17);
                        composer.updateRememberedValue(P4);
                    }
                    TransitComponents.SpecialRunsSheet(specialsUi, (kotlin.jvm.functions.Function1) P2, (Function0) P3, (Function0) P4, composer, 8);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            case 1:
                if (composer.shouldExecute((i & 3) != 2, i & 1)) {
                    String str = (String) this.state.getValue();
                    // A null value still opens a replace group with no content, so both branches
                    // reach the shared endReplaceGroup.
                    if (str == null) {
                        composer.startReplaceGroup(65423385);
                    } else {
                        composer.startReplaceGroup(65423386);
                        DriveViewModel driveViewModel3 = this.$viewModel;
                        boolean h5 = composer.changedInstance(driveViewModel3);
                        Object P5 = composer.rememberedValue();
                        if (h5 || P5 == Composer.Companion.getEmpty()) {
                            P5 = new SheetActions(driveViewModel3, 12);
                            composer.updateRememberedValue(P5);
                        }
                        TransitComponents.CodiciCartelloSearch(str, (Function0) P5, composer, 0);
                    }
                    // This runs for both branches, so returning early inside either one would skip
                    // it.
                    composer.endReplaceGroup();
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            default:
                if (composer.shouldExecute((i & 3) != 2, i & 1)) {
                    Object P6 = composer.rememberedValue();
                    Object obj = Composer.Companion.getEmpty();
                    // This callback captures only state, so it is rebuilt only on the sentinel and
                    // not when the view model changes.
                    if (P6 == obj) {
                        P6 = new LazyActionLambda(18, this.state);
                        composer.updateRememberedValue(P6);
                    }
                    DriveViewModel driveViewModel4 = this.$viewModel;
                    boolean h6 = composer.changedInstance(driveViewModel4);
                    Object P7 = composer.rememberedValue();
                    if (h6 || P7 == obj) {
                        P7 = new StateCallback(driveViewModel4, this.state, 3);
                        composer.updateRememberedValue(P7);
                    }
                    AppHelpers.confirmEndGuide((Function0) P6, (Function0) P7, composer, 6);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return invoke((Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return invoke((Composer) obj, ((Integer) obj2).intValue());
            default:
                return invoke((Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
