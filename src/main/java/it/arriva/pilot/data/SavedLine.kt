package it.arriva.pilot.data

import kotlinx.serialization.Serializable

// ======== Saved lines ========================================

@Serializable
data class SavedLine(
    val ref: String,
    val name: String,
    val zone: String = "",
    val dirs: List<String> = emptyList(),
    val openedAt: Long = 0,
    val refreshedAt: Long = 0,
    /** The return plan the return direction ("R") was loaded by, and is refreshed by. */
    val ritornoPlanId: String? = null,
)
