package it.arriva.pilot.data

import kotlinx.serialization.Serializable

// ── Storico percorrenze ───────────────────────────────────────────
@Serializable
data class HistDay(val k: String = "", val date: String = "", val turno: String = "", val runs: List<HistDayRun> = emptyList())
