package app.common

/** Small decisions shared by the view-model code. */
object MathUtil {
    /**
     * Whether a request that got no answer failed on the service's side: with a network at hand
     * the service is down, without one the device is offline.
     */
    @JvmStatic
    fun isServiceDown(hasNetwork: Boolean): Boolean = hasNetwork

    /** The values in their order, as one list (ShiftStateMapper's turno key). */
    @JvmStatic
    fun asList(vararg values: Any?): List<Any?> = values.asList()
}
