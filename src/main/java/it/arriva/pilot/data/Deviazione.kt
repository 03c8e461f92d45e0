package it.arriva.pilot.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** Una deviazione/soppressione. */
@Serializable
data class Deviazione(
    val id: Int = 0,
    val titolo: String = "",
    val sintesi: String? = null,
    val tipi: List<String> = emptyList(),
    val rilevante: Boolean = false,
    val soppresse: List<String> = emptyList(),
    val sostitutive: List<String> = emptyList(),
    val fino: String = "",
    val link: String? = null,
    val comune: String? = null,
    val soppresseIdx: List<Int> = emptyList(),
    val zonaIdx: List<Int> = emptyList(),
    val sostitutiveGeo: List<DevPoint> = emptyList(),
    val vie: List<String> = emptyList(),
    val detour: JsonObject? = null
) {
    // Chiave: l'id (quando esiste) oppure lo hash del titolo normalizzato.
    val key: String get() =
        if (id != 0) "id:$id" else "t:${titolo.trim().lowercase().hashCode()}"
}
