package app.theme

/**
 * The theme the driver picks; its name is what Store.themeMode keeps. GIORNO is the light
 * scheme, NOTTE the dark one, AUTO lets the app choose.
 */
enum class ThemeMode {
    GIORNO,
    NOTTE,
    AUTO,
}
