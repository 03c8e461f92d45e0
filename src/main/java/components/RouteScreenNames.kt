package components

/** The route screens' names for the line badges, their styles and the "updated at" label. */
typealias LineBadges = app.ui2.LineBadges

typealias LineBadgeStyle = app.ui2.LineBadgeStyle

typealias UpdateLabels = app.ui2.ItalianText
