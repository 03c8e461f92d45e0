package app.ui2

/** The theme's style as ThemeColors names it: the default one, the only one the app has. */
enum class ThemeStyle { DEFAULT }
