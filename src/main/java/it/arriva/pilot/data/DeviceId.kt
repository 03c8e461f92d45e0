package it.arriva.pilot.data

import java.util.UUID

/**
 * ID dispositivo di 16 caratteri esadecimali: riusa quello salvato se valido, altrimenti ne genera uno nuovo.
 */
object DeviceId {
    private val FORMAT = "^[0-9a-f]{16}$".toRegex()

    fun ensure(existing: String?, save: (String) -> Unit): String {
        // save runs only when a new id is generated.
        if (valid(existing)) return existing!!
        val id = generate()
        save(id)
        return id
    }

    fun valid(id: String?): Boolean = id != null && FORMAT.matches(id)

    /**
     * UUID text is lowercase hex; without dashes it has 32 chars, and the first 16 always match
     * FORMAT.
     */
    fun generate(): String =
        UUID.randomUUID().toString().replace("-", "").take(16)
}
