package app.uploads

/** The startup task's name for what an upload pass reads: [app.lazy2.ReaderContext]. */
typealias UploadSender = app.lazy2.ReaderContext
