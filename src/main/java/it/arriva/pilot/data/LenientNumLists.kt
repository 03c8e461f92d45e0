package it.arriva.pilot.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Lenient list-of-number-lists: an inner list that fails to decode is skipped instead of
 * failing the whole list — same survival rule as [LenientListSerializer].
 */
object LenientNumLists : KSerializer<List<List<Double>>> by
    LenientListSerializer(ListSerializer(Double.serializer()))
