package theme

/** The route and deviation screens' name for the app's shared sizes. */
typealias Dimens = app.theme.Dimens
