package app.netlog

/** How an upload pass ended, in the order of [QueryMode]'s kinds. */
enum class UploadResult { DRIVING, HOLD, NET, RETRY, WAIT, DONE }

/** An upload pass's outcome ([value]) and the session files it gave up on ([retired]). */
class UploadPass(val value: UploadResult, val retired: List<String>)
