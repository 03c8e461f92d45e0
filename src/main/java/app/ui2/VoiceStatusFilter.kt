/*
 * Chooses which voice statuses to report, at most two, in VoiceStatus declaration order.
 */
package app.ui2

object VoiceStatusFilter {

    /** Statuses left out while [VoiceStatus.VOICE_OFF] is active. */
    val ignoredStatuses = setOf(
        VoiceStatus.IN_CALL,
        VoiceStatus.LOW_VOLUME,
        VoiceStatus.VOICE_MISSING,
    )

    fun activeIssues(active: Set<VoiceStatus>): List<VoiceStatus> {
        val statelessMode = VoiceStatus.VOICE_OFF in active
        // Example: {LOW_VOLUME, VOICE_OFF} yields only VOICE_OFF, because LOW_VOLUME is ignored
        // while voice is off.
        return VoiceStatus.entries
            .filter { status ->
                status in active &&
                    !(statelessMode && status in ignoredStatuses)
            }
            .take(2)
    }
}
