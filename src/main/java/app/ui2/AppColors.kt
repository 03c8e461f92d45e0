package app.ui2

/** The app's one colour scheme, under the name the screens of this package use. */
typealias AppColors = app.theme.AppColors
