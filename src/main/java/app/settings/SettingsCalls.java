package app.settings;

import androidx.compose.runtime.Composer;

/**
 * The settings' preview called the way compiled callers call it (with the composer and changed
 * flags), which Kotlin code cannot do.
 */
final class SettingsCalls {
    private SettingsCalls() {}

    static void settingsPreview(Composer composer, int changed) {
        SettingsScreen.INSTANCE.SettingsPreview(composer, changed);
    }
}
