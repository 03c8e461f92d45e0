package app.nav.pdr

/** The single-shot host's slot: its [current] task and whether one is [busy] (TaskRunner kind 9). */
object TaskScheduler {
    @Volatile @JvmStatic var current: HostedTask? = null
    @Volatile @JvmStatic var busy: Boolean = false
}
