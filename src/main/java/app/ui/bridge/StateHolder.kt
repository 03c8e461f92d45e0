package app.ui.bridge

/**
 * What lies under the system bars, for their edge-to-edge styles: dark content (the NOTTE theme)
 * asks for light bar icons. The activity sets it; the styles read it whenever the bars are styled.
 */
class StateHolder {
    @Volatile
    var dark: Boolean = false
}
