package app.nav

/** The upload loop's name for [SessionFilter]. */
typealias UploadKind = SessionFilter
