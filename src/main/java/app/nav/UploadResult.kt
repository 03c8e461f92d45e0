package app.nav

/**
 * Outcome of one nav log upload step. The upload loop branches on the ordinal: IDLE (nothing to
 * send), SENT and DROPPED (progress made), RATE (rate-limited), FAIL (back off).
 */
enum class UploadResult { IDLE, SENT, DROPPED, RATE, FAIL }
