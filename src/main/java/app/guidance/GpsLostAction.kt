package app.guidance

import android.content.Intent
import android.provider.Settings

/**
 * The tap on "Segnale GPS perso": kind 1 opens the phone's location settings, where the GPS is
 * switched on.
 */
class GpsLostAction(val navigator: GpsNavigator, val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind != 1) return
        val app = navigator.driveLink.viewModel.getApplication<android.app.Application>()
        runCatching {
            app.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
