package app.update

/**
 * A download outcome as ApkDownloader reports it: [ready] when the verified APK is in place,
 * otherwise the error code; [partsMissing] the MiB still to free for "space". A finished download
 * and a network failure (the part is kept for a later resume) are retryable, the rest are shown.
 */
internal fun UpdateError(err: String = "", partsMissing: Int = 0, ready: Boolean = false): UpdateError =
    UpdateError(err = err, retryable = ready || err == "net", code = partsMissing)

/** A failure outside the downloader ([stage] tells where; the outcome keeps code and error only). */
internal fun UpdateError(stage: Int, code: Int, err: String, retryable: Boolean): UpdateError =
    UpdateError(err = err, retryable = retryable, code = code)
