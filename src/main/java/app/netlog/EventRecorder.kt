package app.netlog

import android.content.Context
import app.main.TaskRunner
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.zip.GZIPOutputStream

/**
 * One drive session's record file, `<sid>.nl2.part` in [dir]: gzip, one JSON object a line. Records are queued from any thread and written by one writer thread, which
 * sync-flushes after each batch, so a crash loses at most the last batch
 * ([JsonWriter.recoverTruncatedGzip] repairs the rest). [stop] ends the file with an `end` record
 * and renames it to `<sid>.nl2`, the name the uploads look for.
 */
class EventRecorder internal constructor(
    private val dir: File,
    internal val header: SessionHeader,
    /** Boot-relative milliseconds: the `t` of every record. */
    val clock: () -> Double,
    /** Whether a gyro is recorded, so the imu rows wait for its first values. */
    val hasGyro: Boolean,
    private val wallClock: () -> Long,
) {
    /** What the recorder keeps of the device; callers synchronize on it. */
    class Stats {
        var refreshRate = 60.0
    }

    val stats = Stats()

    /** The records waiting for the writer; beyond [CAPACITY] they are dropped and counted as loss. */
    inner class RecordQueue {
        internal val pending = LinkedBlockingQueue<JsonWritable>()
        @Volatile internal var lost = 0

        fun enqueue(record: JsonWritable) {
            if (closing || pending.size >= CAPACITY) synchronized(this) { lost++ } else pending.offer(record)
        }
    }

    val queue = RecordQueue()

    private val partFile = File(dir, header.fileName + ".nl2.part")
    private var settings: Map<String, Any?> = emptyMap()
    private val counts = LinkedHashMap<String, Int>()
    @Volatile private var closing = false

    /** The writer thread, once [open] started it; it ends after the end record is written. */
    @Volatile var workerThread: Thread? = null
        private set

    /** Settings of the session, written as its `set` record when it opens. */
    fun applySettings(settings: Map<String, Any?>) {
        this.settings = settings
    }

    /** Creates the file and starts the writer; false when the file can't be made. */
    fun open(): Boolean {
        val stream = runCatching {
            dir.mkdirs()
            GZIPOutputStream(FileOutputStream(partFile), 8192, true)
        }.getOrNull() ?: return false
        JsonWriter.activeFiles.add(partFile.absolutePath)
        // The header record (NavLogHeader, built from [header]) comes first.
        queue.enqueue(NavLogHeader(header))
        if (settings.isNotEmpty()) {
            val b = StringBuilder("{\"k\":\"set\",\"t\":")
            JsonWriter.appendFixed(b, clock(), 3)
            for ((key, value) in settings) {
                JsonWriter.appendKey(b, key)
                JsonWriter.appendValue(b, value)
            }
            queue.enqueue(TextRecord("set", b.append('}').toString()))
        }
        workerThread = NamedThreadFactory("fleet-nl2-writer", 4).newThread { drain(stream) }.also { it.start() }
        return true
    }

    private fun drain(stream: OutputStream) {
        val line = StringBuilder(512)
        try {
            while (true) {
                var record: JsonWritable? = queue.pending.take()
                while (record != null) {
                    line.setLength(0)
                    val kind = record.appendJson(line)
                    stream.write(line.append('\n').toString().toByteArray(Charsets.UTF_8))
                    if (record is EndRecord) {
                        stream.close()
                        JsonWriter.activeFiles.remove(partFile.absolutePath)
                        partFile.renameTo(File(dir, header.fileName + ".nl2"))
                        return
                    }
                    counts[kind] = (counts[kind] ?: 0) + 1
                    record = queue.pending.poll()
                }
                // A sync flush: everything written so far can be inflated from the file.
                stream.flush()
            }
        } catch (t: Throwable) {
            runCatching { stream.close() }
            JsonWriter.activeFiles.remove(partFile.absolutePath)
        }
    }

    /** The last record: why the session ended, the records written of each kind and those lost. */
    private inner class EndRecord(private val reason: String) : JsonWritable {
        override fun appendJson(sb: StringBuilder): String {
            sb.append("{\"k\":\"end\",\"t\":")
            JsonWriter.appendFixed(sb, clock(), 3)
            JsonWriter.appendKey(sb, "ut")
            sb.append(wallClock())
            JsonWriter.appendKey(sb, "why")
            JsonWriter.appendString(sb, reason)
            JsonWriter.appendKey(sb, "counts")
            JsonWriter.appendMap(sb, counts)
            JsonWriter.appendKey(sb, "loss")
            sb.append(queue.lost)
            sb.append('}')
            return "end"
        }
    }

    /**
     * Ends the session: the records queued so far are written, then the end record; then, on the
     * telemetry's IO thread, the drive's end is noted and the "nl2" upload queued once the file
     * is complete ([TaskRunner] kind 12, with the app's [context]).
     */
    fun stop(reason: String, context: Context?) {
        if (closing) return
        queue.pending.offer(EndRecord(reason))
        closing = true
        runCatching { DriveTelemetry.ioExecutor.execute(TaskRunner(context, this)) }
    }

    /** A `life` record: a coarse state of the app or the device, with a value where it has one. */
    fun writeLife(state: String, value: Double) {
        val b = StringBuilder(64).append("{\"k\":\"life\",\"t\":")
        JsonWriter.appendFixed(b, clock(), 3)
        JsonWriter.appendKey(b, "s")
        JsonWriter.appendString(b, state)
        if (!value.isNaN()) {
            JsonWriter.appendKey(b, "v")
            JsonWriter.appendFixed(b, value, 1)
        }
        queue.enqueue(TextRecord("life", b.append('}').toString()))
    }

    /** The motion detector's learned still thresholds (null where not learned). */
    fun writeLearn(kind: String, learned: Boolean, values: List<Double?>) {
        val b = StringBuilder(80).append("{\"k\":\"learn\",\"t\":")
        JsonWriter.appendFixed(b, clock(), 3)
        JsonWriter.appendKey(b, "ev")
        JsonWriter.appendString(b, kind)
        JsonWriter.appendKey(b, "ok")
        b.append(learned)
        JsonWriter.appendKey(b, "v")
        JsonWriter.appendValue(b, values)
        queue.enqueue(TextRecord("learn", b.append('}').toString()))
    }

    /** A sensor registration event: {"k":"sens","t":…,"ev":event,"s":source,"v":value}. */
    fun writeSensor(event: String, source: String, value: Double = 0.0) {
        val b = StringBuilder(80).append("{\"k\":\"sens\",\"t\":")
        JsonWriter.appendNumber(b, clock(), 3)
        b.append(",\"ev\":\"").append(event).append("\",\"s\":\"").append(source).append("\",\"v\":")
        JsonWriter.appendNumber(b, value, 1)
        queue.enqueue(TextRecord("sens", b.append('}').toString()))
    }

    /** A free-text note, such as why the sensors did not start. */
    fun writeNote(text: String) {
        val b = StringBuilder(64).append("{\"k\":\"note\",\"t\":")
        JsonWriter.appendFixed(b, clock(), 3)
        JsonWriter.appendKey(b, "msg")
        JsonWriter.appendString(b, text)
        queue.enqueue(TextRecord("note", b.append('}').toString()))
    }

    /** The sensor recorder was stopped while the session goes on. */
    fun onSensorsStopped() {
        writeLife("sensors-off", Double.NaN)
    }

    companion object {
        private const val CAPACITY = 4096

        /**
         * Once the storage is in use: files of earlier sessions left as `.nl2.part` (the app died
         * before their end) are repaired and handed to the uploads as `.nl2`; what can't be
         * repaired is deleted.
         */
        fun onStorageReady(dir: File) {
            for (part in dir.listFiles() ?: return) {
                if (!part.name.endsWith(".nl2.part") || part.absolutePath in JsonWriter.activeFiles) continue
                val done = File(dir, part.name.removeSuffix(".part"))
                if (!JsonWriter.recoverTruncatedGzip(part, android.os.SystemClock.elapsedRealtimeNanos() / 1e6) ||
                    !part.renameTo(done)) part.delete()
            }
        }
    }
}
