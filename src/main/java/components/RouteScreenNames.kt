package components

/** The route screens' names for the line badges, their styles, the "updated at" label and the light colours. */
typealias LineBadges = app.ui2.LineBadges

typealias LineBadgeStyle = app.ui2.LineBadgeStyle

typealias UpdateLabels = app.ui2.ItalianText

typealias Palette = app.ui2.Palette
