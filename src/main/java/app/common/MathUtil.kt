package app.common

/** Small decisions shared by the view-model code. */
object MathUtil {
    /**
     * Whether a request that got no answer failed on the service's side: with a network at hand
     * the service is down, without one the device is offline.
     */
    @JvmStatic
    fun isServiceDown(hasNetwork: Boolean): Boolean = hasNetwork
}
