package app.ui2

/**
 * The "Telefono caldo" warning of the drive (ThermalStatusListener): whether the phone is in a hot
 * spell now, and when the last warning was shown (elapsed realtime; none yet at the start).
 */
class HeatNotice {
    var active: Boolean = false
    var lastMillis: Long = Long.MIN_VALUE / 2
}
