package app.reflect

import java.lang.reflect.Method

/**
 * Stato condiviso per `addSuppressed` / `getSuppressed`, letti via reflection da `Throwable`.
 */
object ThrowableSuppression {

    /** Resta `null` se `addSuppressed(Throwable)` non è presente. */
    val addSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull { m ->
            m.name == "addSuppressed" &&
                m.parameterTypes.size == 1 && m.parameterTypes[0] == Throwable::class.java
        }

    /**
     * Matched by name alone and stays null when Throwable has no public getSuppressed method.
     */
    val getSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
}
