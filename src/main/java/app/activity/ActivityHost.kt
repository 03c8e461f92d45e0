package app.activity

/** What SwitchLambda kind 5 hands its listener to: [onReady] runs once the host is ready. */
class ActivityHost {
    @JvmField var onReady: (() -> Unit)? = null
}
