/* The route sheet's stop rows take the theme's colours under this name (StopListWithHeaderContent). */
package p8

typealias e_2 = app.theme.AppColors
