package app.resources

/**
 * What CommonUtils.closeResource accepts: any object that holds something to release (an
 * AutoCloseable, an executor, a TypedArray, a MediaMetadataRetriever, a MediaDrm). Those types
 * share no interface on older Android versions, so the handle is a plain object and the helper
 * picks the release call by its runtime type.
 */
typealias ResourceHandle = Any
