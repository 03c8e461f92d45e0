package app.update

/**
 * Update work started from elsewhere, by [kind]. Kind 1 (the backend announced a newer version):
 * the update check, which runs at once for a version newer than the one in hand.
 */
class UpdateJob(private val kind: Int) {
    fun run() {
        UpdateManager.checkIfNeeded()
    }
}
