/*
 * Stores x/y samples in two AxisFilter objects or, when built from a parcel, a byte array, a
 * string and a timestamp in those same untyped fields.
 */
package app.geo

import android.os.Parcel

// Either tracks x/y samples over time or holds the values read from a parcel
class GeoSample {

    val xAxis: Any
    val yAxis: Any
    var timestamp: Long = 0

    constructor() {
        xAxis = AxisFilter()
        yAxis = AxisFilter()
    }

    constructor(parcel: Parcel) {
        val byteArray = parcel.readInt()
        val kys = ByteArray(byteArray)
        parcel.readByteArray(kys)
        xAxis = kys
        yAxis = parcel.readString()!!
        timestamp = parcel.readLong()
    }

    /**
     * The high 32 bits of value are the x float's bits and the low 32 bits are y's; parcel-built
     * instances fail the AxisFilter casts.
     */
    fun addSample(timestamp: Long, value: Long) {
        (xAxis as AxisFilter).add(Float.fromBits((value ushr 32).toInt()), timestamp)
        (yAxis as AxisFilter).add(Float.fromBits((value and 0xFFFFFFFFL).toInt()), timestamp)
    }
}
