/*
 * Describes one app release as a record that kotlinx.serialization can read and write.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still succeeds when the input leaves out any key.
 */
@Serializable
data class AppVersion(
    val versionCode: Int = 0,
    val versionName: String = "",
    val url: String = "",
    val size: Long = 0,
    val sha256: String = "",
    val notes: List<String> = emptyList(),
    val minSupported: Int = 0,
    val mandatory: Boolean = false,
)
