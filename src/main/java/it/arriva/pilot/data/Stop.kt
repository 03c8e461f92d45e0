package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/** Una fermata, con coordinate facoltative. */
@Serializable
data class Stop(
    val id: String = "",
    val name: String = "",
    val lat: Double? = null,
    val lng: Double? = null,
    val est: Boolean = false,
    val say: String? = null,
    val suppressed: Boolean = false,
)
