package app.uploads

/** The startup task's name for the count of bytes sent: [app.ui.compose2.DispatchingLambda] of kind 9. */
typealias UploadFailureHandler = app.ui.compose2.DispatchingLambda
