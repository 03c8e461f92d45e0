package app.uploads

/** The startup task's name for the check that stops an upload pass: [app.map.IconSupplier] (kind 10, the foreground). */
typealias UploadCallback = app.map.IconSupplier
