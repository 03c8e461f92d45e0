package it.arriva.pilot.data

import kotlinx.serialization.Serializable

// One past run, decoded from JSON with short keys; every field is optional.
@Serializable
data class HistRun(
    val k: String = "",
    val date: String = "",
    val turno: String = "",
    val n: Int? = null,
    val sigla: String? = null,
    val line: String? = null,
    val desc: String? = null,
    val dep: String? = null,
    val arr: String? = null,
    val km: Double = 0.0,
)
