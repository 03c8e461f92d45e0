package it.arriva.pilot.data

import kotlinx.serialization.KSerializer

/** Serializer tollerante per la lista delle deviazioni, delegato a [LenientListSerializer]. */
object LenientDeviazioni : KSerializer<List<Deviazione>> by LenientListSerializer(Deviazione.serializer())
