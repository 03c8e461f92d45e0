package app.ui.bridge

import app.theme.ThemeMode

/**
 * The theme the app draws under the system bars, for their edge-to-edge styles: dark content asks
 * for light bar icons. The activity sets it; the styles read it whenever the bars are styled.
 */
class StateHolder {
    @Volatile
    var mode: ThemeMode = ThemeMode.GIORNO
}
