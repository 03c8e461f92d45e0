/*
 * Runs as a no-argument callback that first calls the captured onNavigate and then starts the
 * captured run through LinesKt.startRun with the DriveViewModel, null and false. The three
 * $r8$classId branches are identical, so the classId given to the constructor never changes
 * behaviour. Navigation always happens before the run starts.
 */
package app.ui2;

import it.arriva.pilot.data.Run;
import app.drive.DriveViewModel;
import app.drive.LinesKt;

public final class RunActionCallback implements kotlin.jvm.functions.Function0 {
    public final int $r8$classId;
    public final kotlin.jvm.functions.Function0 $onNavigate;
    public final DriveViewModel $location;
    public final Run $run;

    public RunActionCallback(kotlin.jvm.functions.Function0 function0, DriveViewModel driveViewModel, Run run, int i) {
        this.$r8$classId = i;
        this.$onNavigate = function0;
        this.$location = driveViewModel;
        this.$run = run;
    }

    @Override
    public final Object invoke() {
        switch ($r8$classId) {
            case 0:
                this.$onNavigate.invoke();
                LinesKt.startRun($location, $run, null, false);
                return u8.a0_2.a;
            case 1:
                this.$onNavigate.invoke();
                LinesKt.startRun($location, $run, null, false);
                return u8.a0_2.a;
            default:
                this.$onNavigate.invoke();
                LinesKt.startRun($location, $run, null, false);
                return u8.a0_2.a;
        }
    }
}
