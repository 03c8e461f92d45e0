package app.uploads

/** The startup task's name for the upload gate after a drive: [app.recompose.SwitchLambda] of kind 21. */
typealias UploadCompletion = app.recompose.SwitchLambda
