/*
 * Serialises one location fix as a single JSON object into a caller's builder, and returns the
 * kind tag that the record also carries under "k". Time, source and coordinate fields are always
 * written; the accuracy, motion, altitude and signal measurements go through appendIfPresent, so a
 * NaN drops both key and value. A negative satellite count is dropped the same way. The mock flag
 * appears only when true.
 */
package app.netlog

/**
 * One location fix as written to the nav log. Optional measurements are NaN
 * when absent and are then left out of the record, as is a negative
 * satellite count.
 */
internal class GpsFix(
        val time: Long,
        val rxTime: Long,
        val utcTime: Long,
        val feed: String?,
        val provider: String?,
        val lat: Double,
        val lng: Double,
        val accuracy: Double,
        val effectiveAccuracy: Double,
        val speed: Double,
        val speedAccuracy: Double,
        val bearing: Double,
        val bearingAccuracy: Double,
        val altitude: Double,
        val verticalAccuracy: Double,
        val usedSatellites: Int,
        val cn0: Double,
        val residual: Double,
        val mock: Boolean,
        val fate: String,
        val why: String?,
) : JsonWritable {

    /**
     * Field order is fixed by the sequence of calls, so a reader of the log can rely on "k" and
     * "t" opening every fix record.
     */
    override fun appendJson(builder: StringBuilder): String {
        builder.append("{\"k\":\"fix\",\"t\":")
        JsonWriter.appendLong(time, builder)
        JsonWriter.appendKey(builder, "rx")
        JsonWriter.appendLong(rxTime, builder)
        JsonWriter.appendKey(builder, "ut")
        // utcTime is appended as plain digits straight onto the builder, not through
        // JsonWriter.appendLong as time and rxTime are.
        builder.append(utcTime)
        JsonWriter.appendKey(builder, "feed")
        JsonWriter.appendString(builder, feed)
        JsonWriter.appendKey(builder, "prov")
        JsonWriter.appendString(builder, provider)
        JsonWriter.appendKey(builder, "lat")
        // Latitude and longitude have no NaN check and are always written with 7 decimals, unlike
        // every measurement that follows.
        JsonWriter.appendFixed(builder, lat, 7)
        JsonWriter.appendKey(builder, "lng")
        JsonWriter.appendFixed(builder, lng, 7)
        appendIfPresent(builder, "acc", accuracy, 2)
        appendIfPresent(builder, "accEff", effectiveAccuracy, 2)
        appendIfPresent(builder, "spd", speed, 2)
        appendIfPresent(builder, "sacc", speedAccuracy, 2)
        appendIfPresent(builder, "brg", bearing, 1)
        appendIfPresent(builder, "bacc", bearingAccuracy, 1)
        appendIfPresent(builder, "alt", altitude, 1)
        appendIfPresent(builder, "vacc", verticalAccuracy, 1)
        val used = usedSatellites
        // Zero satellites is still written as "used":0; only negative values mean unknown and
        // leave the key out.
        if (used >= 0) {
            JsonWriter.appendKey(builder, "used")
            builder.append(used)
        }
        appendIfPresent(builder, "cn0", cn0, 1)
        appendIfPresent(builder, "rs", residual, 2)
        // When false the key is left out entirely, so a missing "mock" must be read as not mocked.
        if (mock) {
            builder.append(",\"mock\":1")
        }
        JsonWriter.appendKey(builder, "fate")
        JsonWriter.appendString(builder, fate)
        JsonWriter.appendKey(builder, "why")
        // fate and why are written unconditionally; why is nullable and goes to appendString as
        // is.
        JsonWriter.appendString(builder, why)
        builder.append('}')
        // The returned tag matches the "k" value written at the start.
        return "fix"
    }

    companion object {
        /** Writes [key] and [value] unless the value is NaN. */
        fun appendIfPresent(builder: StringBuilder, key: String, value: Double, decimals: Int) {
            if (value.isNaN()) {
                return
            }
            JsonWriter.appendKey(builder, key)
            JsonWriter.appendFixed(builder, value, decimals)
        }
    }
}
