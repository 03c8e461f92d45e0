package app.session2

/** How a background upload run ended (NavLog.uploadPending). */
enum class DriveState {
    /** Nothing left to send. */
    DONE,
    /** The app came to the foreground; its own loop goes on uploading. */
    DRIVING,
    /** An upload failed; the work is to be retried. */
    FAIL,
}

/** What the upload run does after one batch. */
enum class RetryAction { IDLE, NEXT, RATE, RETRY }
