/*
 * Builds the session header record, a single JSON object describing the device, build, flags,
 * route, sensors and the layouts of the IMU, pose, frame and display streams. All values come from
 * the SessionConfig plus constants and go through JsonWriter.appendMap; linked maps keep the keys
 * in insertion order. The route part adds the route's callback results when they succeed. For
 * routes other than "line" or "none", it also adds a polyline cut down to at most 4000 points and
 * a short SHA-1 over the full point list.
 */
package app.netlog

import java.security.MessageDigest

internal class NavLogHeader(
        val session: SessionConfig,
) : JsonWritable {

    override fun appendJson(builder: StringBuilder): String {
        // The object is built in a private buffer and appended to the caller's builder only once
        // it is complete.
        val json = StringBuilder(2048)
        JsonWriter.appendMap(json, linkedMapOf(
                "k" to "hdr",
                "v" to 2,
                "minor" to session.queueDepth,
                "sid" to session.sessionId,
                "dev" to session.deviceId,
                "build" to 114,
                "ver" to "3.6.70",
                "model" to session.model,
                "sdk" to session.version,
                "t" to session.threshold,
                "ut" to session.startTime,
                "bootUt" to session.endTime,
                "flags" to mapOf(
                        "set" to "b80-compiled",
                        "src" to session.flagSource,
                        "remoteVer" to session.maxBars,
                        "eff" to session.tags,
                ),
                "seed" to session.duration,
                "store" to session.extras,
                "route" to routeHeader(session.options),
                "sensors" to sensorHeaders(),
                "imu" to mapOf(
                        "hz" to 25,
                        "blockN" to 25,
                        "layout" to "gx,gy,gz,ax,ay,az",
                        "gyroLsb" to 0.001,
                        "accLsb" to 0.002,
                        "delta" to true,
                        "gyroKind" to session.label,
                ),
                "pose" to mapOf(
                        "hz" to 5,
                        "fields" to listOf("dt", "lat", "lng", "pBrg", "cBrg", "zoom", "s"),
                ),
                "frm" to mapOf(
                        "windowMs" to 10000,
                        "edges" to FrameStats.BUCKET_BOUNDS.toList(),
                ),
                "disp" to mapOf(
                        "rr" to 60.0,
                        "w" to session.rateHz,
                        "h" to session.windowSize,
                        "dpi" to session.bufferSize,
                ),
        ))
        builder.append(json.toString())
        // The returned tag matches the "k" value "hdr".
        return "hdr"
    }

    private fun routeHeader(options: RouteOptions): Map<String, Any?> {
        val header = LinkedHashMap<String, Any?>()
        header["kind"] = options.name
        options.group?.let { header["id"] = it }
        options.tag?.let { header["dir"] = it }
        // runCatching swallows a throwing onStart; that case and a null result both leave "rec"
        // out.
        runCatching { options.onStart?.invoke() }.getOrNull()?.let { header["rec"] = it }
        options.detail?.let { header["to"] = it }
        if (options.name == "line" || options.name == "none") return header

        // A missing onStop or one that throws ends the header here, without "poly" or "polyHash".
        val stops = runCatching { options.onStop?.invoke() }.getOrNull() ?: return header
        val displayed = downsamplePoly(stops)
        // Each coordinate is rounded to 6 decimals; for example, 45.12345678 becomes
        // round(45123456.78) / 1E6 = 45.123457.
        header["poly"] = displayed.map { pair ->
            doubleArrayOf(
                    Math.round(pair[0] * 1E6) / 1E6,
                    Math.round(pair[1] * 1E6) / 1E6,
            )
        }
        // The hash covers the full, un-thinned list, so it identifies the whole route even when
        // "poly" is downsampled.
        header["polyHash"] = sha1Poly(stops)
        return header
    }

    /** Evenly picks at most 4000 points, keeping the first and the last. */
    private fun downsamplePoly(points: List<DoubleArray>): List<DoubleArray> {
        if (points.size <= 4000) return points
        val sampled = ArrayList<DoubleArray>(4000)
        // For example, 8000 points give step = 7999 / 3999 ≈ 2.0003; i = 0 picks index 0 and i =
        // 3999 picks index 7999, the last point.
        val step = (points.size - 1).toDouble() / 3999
        for (i in 0 until 4000) {
            var index = Math.round(i * step).toInt()
            val lastIndex = points.size - 1
            // Guards against floating-point rounding pushing the index past the end.
            if (index > lastIndex) {
                index = lastIndex
            }
            sampled.add(points[index])
        }
        return sampled
    }

    /** First 8 hex digits of a SHA-1 over every point written with 6 decimals. */
    private fun sha1Poly(points: List<DoubleArray>): String {
        val digest = MessageDigest.getInstance("SHA-1")
        val line = StringBuilder()
        for (point in points) {
            line.setLength(0)
            JsonWriter.appendFixed(line, point[0], 6)
            line.append(',')
            JsonWriter.appendFixed(line, point[1], 6)
            line.append(';')
            // Each point contributes its UTF-8 text "lat,lng;" with 6 decimals, so the hash
            // depends on the order of the points.
            digest.update(line.toString().toByteArray(Charsets.UTF_8))
        }
        // Formatting a Byte with %02x gives two unsigned hex digits per byte, so 8 characters are
        // the first 4 digest bytes.
        return digest.digest().joinToString("") { "%02x".format(it) }.take(8)
    }

    /**
     * Every sensor gets the same nomHz of 50.0; its other values come from its own fields.
     */
    private fun sensorHeaders(): List<Map<String, Any?>> = session.sensors.map { sensor ->
        mapOf(
                "n" to sensor.name,
                "type" to sensor.type,
                "vendor" to sensor.vendor,
                "nomHz" to 50.0,
                "maxHz" to sensor.maxHz, "range" to sensor.range, "res" to sensor.res,
        )
    }

}
