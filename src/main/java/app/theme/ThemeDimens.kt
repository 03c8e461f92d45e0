package app.theme

/** Name the map's cards use for [Dimens]. */
typealias ThemeDimens = Dimens
