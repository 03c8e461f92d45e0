/* The view model that hands its store to the preview sheet's measure callback (h3.d0_2 kind 14): DriveViewModel. */
package app.ui.compose

typealias StoreViewModel = app.drive.DriveViewModel
