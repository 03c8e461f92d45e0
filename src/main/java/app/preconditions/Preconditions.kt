package app.preconditions

/** Argument checks that the helpers in app.util run before they build anything. */
object Preconditions {
    /** Throws a NullPointerException when the value is missing, like Kotlin's checkNotNull. */
    @JvmStatic
    fun verify(value: Any?) {
        checkNotNull(value)
    }
}
