package lazies

/** Kotlin's [lazy] as the compiled code calls it: the value is made once, on first read. */
object Lazies {
    @JvmStatic
    fun <T> of(initializer: () -> T): Lazy<T> = lazy(initializer)
}
