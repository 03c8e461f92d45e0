/*
 * A single Function0 class that serves two callbacks, chosen by classId. Id 0 returns the Float
 * 1.0 when voice is set, otherwise the progress fraction. Any other id returns a Boolean that is
 * true only when voice is off and the drive mode is neither PREVIEW nor HOME.
 */
package app.map;

import kotlin.jvm.functions.Function0;
import app.drive.DriveMode;
import app.drive.MapUiState;

public final class ToggleValue implements Function0 {
    public final int $r8$classId;
    public final boolean $voice;
    public final MapUiState $st;

    public ToggleValue(boolean voice, MapUiState mapUiState, int classId) {
        this.$r8$classId = classId;
        this.$voice = voice;
        this.$st = mapUiState;
    }

    @Override
    public final Object invoke() {
        boolean result;
        int classId = this.$r8$classId;
        MapUiState mapUiState = this.$st;
        boolean voice = this.$voice;
        switch (classId) {
            case 0:
                return voice ? 1.0F : mapUiState.getProgress().getFraction();
            default:
                DriveMode mode;
                // The mode is read only when voice is false. For example, voice off with mode
                // PREVIEW gives false.
                if (!voice && (mode = mapUiState.getMode()) != DriveMode.PREVIEW && mode != DriveMode.HOME) {
                    result = true;
                } else {
                    result = false;
                }
                return Boolean.valueOf(result);
        }
    }
}
