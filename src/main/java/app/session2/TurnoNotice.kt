package app.session2

/** Title and text of a shift notification ([TurnoSync.showNotification]). */
data class TurnoNotice(val title: String, val body: String)

/** SOUND on the `turno` channel; QUIET on `turno-quiet`, without sound or vibration. */
enum class NotifyMode { SOUND, QUIET }

/**
 * What a sync does about one day's revision: nothing, record it as seen without fetching, or
 * fetch the shift of that revision.
 */
enum class RevDecision { NONE, SEEN, FETCH }
