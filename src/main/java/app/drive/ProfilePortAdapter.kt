/*
 * Each network call goes straight to ArrivaApi, while reads and writes of the matricola and the
 * done marker go through the owner's store; the adapter keeps no state of its own.
 */
package app.drive

import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.ProfilePort
import it.arriva.pilot.data.ProfileRules
import it.arriva.pilot.data.profileAck

// ProfilePort backed by the API and the view model's store.
internal class ProfilePortAdapter(private val owner: DriveViewModel) : ProfilePort {
    override suspend fun pending() = ArrivaApi.profilePending()
    override suspend fun ack(pid: String, how: String) = ArrivaApi.profileAck(pid, how)
    override fun matricola(): String = owner.store.matricola
    override fun done(): String? = owner.store.profileDone
    override fun editedAt(): Long = owner.store.matricolaEditedAt
    /**
     * Stores the pair as one string built by ProfileRules.formatDone, replacing any earlier value.
     */
    override fun handled(pid: String, how: String) { owner.store.profileDone = ProfileRules.formatDone(pid, how) }
    override fun applied(matricola: String, pid: String, how: String) { owner.store.applyProfile(matricola, pid, how) }
    override fun log(tag: String, fields: Map<String, Any?>) = owner.trackEvent(tag, fields)
}
