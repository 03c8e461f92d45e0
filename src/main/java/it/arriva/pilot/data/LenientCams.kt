package it.arriva.pilot.data

import kotlinx.serialization.KSerializer

/** Serializer tollerante per la lista delle telecamere, delegato a [LenientListSerializer]. */
object LenientCams : KSerializer<List<RouteCam>> by LenientListSerializer(RouteCam.serializer())
