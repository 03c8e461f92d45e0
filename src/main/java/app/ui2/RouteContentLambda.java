package app.ui2;

import app.drive.DriveActions;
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
 * and any other value for the end-guide confirmation.
 */
public final class RouteContentLambda implements Function2 {
    public final int kind;
    public final b1.k1_2 state;
    public final DriveViewModel $viewModel;

    public RouteContentLambda(b1.k1_2 mutableState, DriveViewModel driveViewModel) {
        this.kind = 1;
        this.state = mutableState;
        this.$viewModel = driveViewModel;
    }

    /**
     * Unlike the two-argument constructor, this one takes kind as given, so any value other than 0
     * or 1 selects the default branch.
     */
    public RouteContentLambda(DriveViewModel driveViewModel, b1.k1_2 mutableState, int i) {
        this.kind = i;
        this.$viewModel = driveViewModel;
        this.state = mutableState;
    }

    private final Object invoke(b1.n0_2 composer, int i) {
        switch (this.kind) {
            case 0:
                // The body runs only when S returns true; otherwise V is called and nothing is
                // drawn. For i = 2, S receives 0 and false.
                if (composer.S(i & 1, (i & 3) != 2)) {
                    SpecialsUi specialsUi = (SpecialsUi) this.state.getValue();
                    boolean h2 = composer.h(this.$viewModel);
                    Object P2 = composer.P();
                    // A callback is rebuilt only when h reports true for the view model or P
                    // returns the b1.n_2.a sentinel; otherwise the object from P is reused.
                    if (h2 || P2 == b1.n_2.a) {
                        P2 = new MapActionLambda(this.$viewModel, 1);
                        composer.m0(P2);
                    }
                    DriveViewModel driveViewModel = this.$viewModel;
                    boolean h3 = composer.h(driveViewModel);
                    Object P3 = composer.P();
                    if (h3 || P3 == b1.n_2.a) {
                        P3 = new DriveActions(driveViewModel, 16);
                        composer.m0(P3);
                    }
                    DriveViewModel driveViewModel2 = this.$viewModel;
                    boolean h4 = composer.h(driveViewModel2);
                    Object P4 = composer.P();
                    if (h4 || P4 == b1.n_2.a) {
                        P4 = new DriveActions(driveViewModel2, 17);
                        composer.m0(P4);
                    }
                    TransitComponents.SpecialRunsSheet(specialsUi, (kotlin.jvm.functions.Function1) P2, (Function0) P3, (Function0) P4, composer, 8);
                    break;
                } else {
                    composer.V();
                    break;
                }
            case 1:
                if (composer.S(i & 1, (i & 3) != 2)) {
                    String str = (String) this.state.getValue();
                    // A null value still opens a b0 group with no content, so both branches reach
                    // the shared p(false).
                    if (str == null) {
                        composer.b0(65423385);
                    } else {
                        composer.b0(65423386);
                        DriveViewModel driveViewModel3 = this.$viewModel;
                        boolean h5 = composer.h(driveViewModel3);
                        Object P5 = composer.P();
                        if (h5 || P5 == b1.n_2.a) {
                            P5 = new DriveActions(driveViewModel3, 12);
                            composer.m0(P5);
                        }
                        TransitComponents.CodiciCartelloSearch(str, (Function0) P5, composer, 0);
                    }
                    // This runs for both branches, so returning early inside either one would skip
                    // it.
                    composer.p(false);
                    break;
                } else {
                    composer.V();
                    break;
                }
            default:
                if (composer.S(i & 1, (i & 3) != 2)) {
                    Object P6 = composer.P();
                    Object obj = b1.n_2.a;
                    // This callback captures only state, so it is rebuilt only on the sentinel and
                    // not when the view model changes.
                    if (P6 == obj) {
                        P6 = new LazyActionLambda(18, this.state);
                        composer.m0(P6);
                    }
                    DriveViewModel driveViewModel4 = this.$viewModel;
                    boolean h6 = composer.h(driveViewModel4);
                    Object P7 = composer.P();
                    if (h6 || P7 == obj) {
                        P7 = new StateCallback(driveViewModel4, this.state, 3);
                        composer.m0(P7);
                    }
                    AppHelpers.confirmEndGuide((Function0) P6, (Function0) P7, composer, 6);
                    break;
                } else {
                    composer.V();
                    break;
                }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return invoke((b1.n0_2) obj, ((Integer) obj2).intValue());
            case 1:
                return invoke((b1.n0_2) obj, ((Integer) obj2).intValue());
            default:
                return invoke((b1.n0_2) obj, ((Integer) obj2).intValue());
        }
    }
}
