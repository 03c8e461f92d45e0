/*
 * One-argument function that casts its input to ApplicationExitInfo and returns
 * MainActivity.describeExit for it.
 */
package app.drive;

import kotlin.jvm.functions.Function1;
import android.app.ApplicationExitInfo;

import it.arriva.pilot.MainActivity;

public final class ExitInfoMapper implements Function1 {
    @Override
    public final Object invoke(Object applicationExitInfo) {
        return MainActivity.describeExit((ApplicationExitInfo) applicationExitInfo);
    }
}
