package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/** Dati delle corsie: lista `d` e valore `on`. */
@Serializable data class LaneInfo(
    val d: List<String> = emptyList(),
    val on: Int = 0,
)
