/*
 * Manages a directory of .nl2 session files waiting for upload, each with an optional .fail
 * sidecar that counts failed attempts. pruneStaleFiles caps the queue by age, count and total
 * size, and cleanPartFiles turns leftover .nl2.part files into uploadable .nl2 files or deletes
 * them. runUpload walks the queue in listUploadFiles order, asks the server for each file's
 * status, then sends the file in chunks from the resume offset. It stops early with a QueryMode
 * when driving, in the foreground, out of byte budget, or told by the server to wait or retry.
 * Names removed by pruning or after repeated failures are returned with that mode.
 */
package app.netlog

import android.content.Context
import app.core.TaggedDelegate
import app.guidance.MapStyleLambda
import app.lazy2.ReaderContext
import app.map.IconSupplier
import app.nav.NavLogFileFilter
import app.recompose.SwitchLambda
import app.ui.compose2.DispatchingLambda
import w0.c_2
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * prunes based on age and total byte budget
 */
internal class PendingUploads(private val dir: File) {

    /**
     * Bump the .fail counter of [baseName] and return the new count
     */
    fun incrementFailCount(baseName: String): Int {
        // If the sidecar cannot be written, the incremented count is still returned, so the caller
        // acts on it even though the stored value stays behind.
        val count = readFailCount(baseName) + 1
        return runCatching {
            File(dir, "$baseName.fail").writeText(count.toString())
            count
        }.getOrDefault(count)
    }

    /**
     * A missing, empty or non-numeric sidecar counts as 0 failures.
     */
    fun readFailCount(baseName: String): Int = runCatching {
        File(dir, "$baseName.fail").readText().trim().toInt()
    }.getOrDefault(0)

    /**
     * Walk the pending dir pruning based on age and total byte budget
     * - remove entries older than [MAX_AGE_MS]
     * - if still over [MAX_TOTAL_BYTES] or >[MAX_ENTRIES], remove oldest first until under both
     */
    fun pruneStaleFiles(): MutableList<String> {
        // Wall-clock time, compared against file modification times.
        val now = System.currentTimeMillis()
        val removed = mutableListOf<String>()
        val files = listUploadFiles().toMutableList()

        val iterator = files.iterator()
        while (iterator.hasNext()) {
            val file = iterator.next()
            val ts = file.lastModified()
            // lastModified returns 0 when the time is unknown, so such files are never removed by
            // age. Example: a file modified 15 days ago is 1,296,000,000 ms old, which exceeds
            // 1,209,600,000, so it is removed.
            if (ts > 0 && now - ts > MAX_AGE_MS) {
                iterator.remove()
                deleteEntry(file.baseName)
                removed.add(file.baseName)
            }
        }

        // The total size is summed again on every pass, so each removal is taken into account
        // before the next check.
        while (files.isNotEmpty() && (files.size > MAX_ENTRIES || files.sumOf { it.length() } > MAX_TOTAL_BYTES)) {
            // The first file in listUploadFiles order is removed each time; that order comes from
            // the comparator built by c_2.b.
            val oldest = files.removeAt(0)
            deleteEntry(oldest.baseName)
            removed.add(oldest.baseName)
        }
        return removed
    }

    /**
     * Upload pending files to the server
     */
    fun runUpload(readerContext: ReaderContext, isDriving: IconSupplier, onUploadBytes: DispatchingLambda, isForeground: SwitchLambda): TaggedDelegate {
        val retired = mutableListOf<String>()

        // Files pruned here are reported as retired together with those dropped later in the pass.
        pruneStaleFiles().toCollection(retired)

        for (file in listUploadFiles()) {
            val baseName = file.baseName
            // Both checks run before each file and again before each chunk, so a pass stops as
            // soon as driving or foreground use begins.
            if (isDriving() as Boolean) return TaggedDelegate(QueryMode.DRIVING, retired)
            if (isForeground() as Boolean) return TaggedDelegate(QueryMode.HOLD, retired)

            if (readFailCount(baseName) >= MAX_READ_FAILURES) {
                deleteEntry(baseName)
                retired += baseName
                continue
            }

            val status = NavLogClient.fetchStatus(baseName)

            // A 2xx status with valid set means the local file is deleted without uploading, and
            // it is not added to retired.
            if (status != null && status.index in 200..299) {
                if (status.valid) {
                    deleteEntry(baseName)
                    continue
                }

                // The status's timeMs is used as the resume offset; an offset past the end of the
                // file restarts from 0.
                var offset = status.timeMs
                val length = file.length()
                if (offset > length) offset = 0L
                // 0 keeps the entry, 1 drops it, 2 drops and reports it
                var outcome = 1
                RandomAccessFile(file, "r").use { raf ->
                    var stalls = 0
                    var serverErrors = 0
                    while (true) {
                        if (isDriving() as Boolean) return TaggedDelegate(QueryMode.DRIVING, retired)
                        if (isForeground() as Boolean) return TaggedDelegate(QueryMode.HOLD, retired)

                        // Usage, connection, charging and battery are read again for every chunk,
                        // so changes between chunks affect the next send.
                        val usage = readerContext.usage as UploadUsage
                        val ctx = readerContext.context as Context
                        val conditions = DriveTelemetry.uploadConditions(ctx)
                        val day = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
                        // byte budget: unlimited when unmetered, none on low battery, else what is left of today's quota
                        val budget = if (conditions.connected) {
                            if (conditions.unmetered) {
                                Long.MAX_VALUE
                            } else if (!conditions.charging && conditions.batteryPercent in 0 until 20) {
                                0L
                            } else {
                                // Example: on a metered connection with 14,000,000 bytes already
                                // counted today, 1,000,000 bytes are left, which still allows a
                                // full 262,144-byte chunk.
                                val left = 15000000L - usage.bytesForDay(day)
                                if (left < 0L) 0L else left
                            }
                        } else {
                            0L
                        }
                        // With no budget, the pass stops with NET; the file and its offset are
                        // left for a later pass.
                        if (budget <= 0L) return TaggedDelegate(QueryMode.NET, retired)

                        // Example: length 600,000 and offset 524,288 give a 75,712-byte chunk, and
                        // isLast is true.
                        var chunkSize = minOf(262144L, minOf(length - offset, maxOf(budget, 1L))).toInt()
                        if (chunkSize < 0) chunkSize = 0
                        val chunk = ByteArray(chunkSize)
                        raf.seek(offset)
                        raf.readFully(chunk)
                        val sent = chunkSize.toLong()
                        val end = offset + sent
                        val isLast = end >= length

                        // The bytes are reported before the send, so a failed send is still
                        // counted.
                        onUploadBytes(sent)
                        val response = NavLogClient.uploadChunk(baseName, offset, chunk, isLast)
                        val serverOffset = response.offset
                        val code = response.code
                        if (code !in 200..299) {
                            // A 409 whose state is "complete" falls through to deletion as
                            // finished; otherwise the code resumes at the server's offset when it
                            // is inside the file and differs from the one sent.
                            if (code == 409) {
                                if (response.state != "complete") {
                                    if (serverOffset in 0..length && serverOffset != offset) {
                                        stalls++
                                        if (stalls >= 3) return TaggedDelegate(QueryMode.RETRY, retired)
                                        offset = serverOffset
                                        continue
                                    }
                                    // Outcome 0 keeps the file for a later pass; on the third
                                    // recorded failure it is deleted and reported.
                                    outcome = if (incrementFailCount(baseName) >= MAX_READ_FAILURES) 2 else 0
                                    break
                                }
                            } else if (code != 413) {
                                if (code == 507 || code == 429) return TaggedDelegate(QueryMode.WAIT, retired)
                                // Code 0 or any 5xx re-queries the status; a third such error in
                                // this file ends the pass with RETRY.
                                if (code == 0 || code >= 500) {
                                    serverErrors++
                                    if (serverErrors > 2) return TaggedDelegate(QueryMode.RETRY, retired)
                                    val recheck = NavLogClient.fetchStatus(baseName)
                                    if (recheck != null && recheck.index in 200..299) {
                                        // If the recheck reports valid, the loop leaves this
                                        // branch and reaches the deletion below as finished.
                                        if (!recheck.valid) {
                                            offset = recheck.timeMs.coerceIn(0L, length)
                                            continue
                                        }
                                    } else {
                                        return TaggedDelegate(QueryMode.RETRY, retired)
                                    }
                                } else {
                                    outcome = if (incrementFailCount(baseName) >= MAX_READ_FAILURES) 2 else 0
                                    break
                                }
                            }
                        } else {
                            // A negative server offset means the end of the sent chunk is taken as
                            // acknowledged; the result is clamped to the file length.
                            val acked = (if (serverOffset >= 0L) serverOffset else end).coerceIn(0L, length)
                            if (!isLast && !response.finished) {
                                // Each chunk that does not advance the acknowledged offset counts
                                // as a stall; progress resets the count.
                                if (acked <= offset) {
                                    stalls++
                                    if (stalls >= 3) return TaggedDelegate(QueryMode.RETRY, retired)
                                } else {
                                    stalls = 0
                                }
                                // A zero-length chunk short of the end cannot make progress, so
                                // the pass stops rather than loop.
                                if (chunkSize == 0 && !isLast) return TaggedDelegate(QueryMode.RETRY, retired)
                                offset = acked
                                serverErrors = 0
                                continue
                            }
                        }
                        outcome = 1
                        break
                    }
                }
                // Outcome 0 keeps the file and its fail count for the next pass.
                when (outcome) {
                    1 -> deleteEntry(baseName)
                    2 -> {
                        deleteEntry(baseName)
                        retired.add(baseName)
                    }
                }
                continue
            }

            // A null status counts as 0; with 0, any 5xx or a 429, the whole pass stops, since
            // later files would likely fail the same way.
            val httpIndex = status?.index ?: 0
            if (httpIndex == 0 || httpIndex >= 500 || httpIndex == 429) {
                return TaggedDelegate(if (httpIndex == 429) QueryMode.WAIT else QueryMode.RETRY, retired)
            }

            // Only 400 and 403 count toward the file's failures; the file is removed on the third
            // failure and otherwise stays queued.
            if (httpIndex == 400 || httpIndex == 403) {
                if (incrementFailCount(baseName) >= MAX_READ_FAILURES) {
                    deleteEntry(baseName)
                    retired += baseName
                }
            } else {
                // Any other non-2xx status ends the pass with RETRY.
                return TaggedDelegate(QueryMode.RETRY, retired)
            }
        }

        return TaggedDelegate(QueryMode.DONE, retired)
    }


    /**
     * delete .nl2.part files that don't belong to the current trip
     * try to recover truncated entries before discarding them
     */
    fun cleanPartFiles(activeFileName: String?, nowMs: Double) {
        // Holds the shared companion lock while scanning and renaming part files.
        synchronized(lock) {
            for (partFile in dir.listFiles(NavLogFileFilter(2)) ?: emptyArray()) {
                val partName = partFile.name.removeSuffix(".nl2.part")
                // The part file of the session being recorded, and any file JsonWriter still lists
                // as active, are skipped so open files are not touched.
                if (partName == activeFileName) continue
                if (partFile.absolutePath in JsonWriter.activeFiles) continue
                if (partFile.length() == 0L) {
                    partFile.delete()
                    continue
                }
                val recovered = PartFileRepair.recoverTruncated(partFile, nowMs)
                // A part file that cannot be repaired, or cannot be renamed to its .nl2 name, is
                // deleted.
                if (!recovered || !partFile.renameTo(File(dir, "$partName.nl2"))) {
                    partFile.delete()
                }
            }
        }
    }

    /**
     * Missing or unreadable directories yield an empty list; pruning and upload both process files
     * in this sorted order.
     */
    fun listUploadFiles(): List<File> = (dir.listFiles(NavLogFileFilter(1)) ?: emptyArray<File>())
            .sortedWith(c_2.b(MapStyleLambda(3), MapStyleLambda(4)))

    /**
     * unlink .nl2 and its .fail sidecar
     */
    fun deleteEntry(baseName: String) {
        // Both deletes ignore missing files, so this is harmless when no sidecar exists.
        File(dir, "$baseName.nl2").delete()
        File(dir, "$baseName.fail").delete()
    }

    /**
     * Names without the .nl2 suffix are returned unchanged.
     */
    val File.baseName get() = name.removeSuffix(".nl2")

    companion object {
        val lock = Any()

        /** Held while an upload pass runs: only one pass at a time. */
        val running = AtomicBoolean(false)

        /** The session being recorded now, whose file is still being written. */
        val session: EventRecorder? get() = DriveTelemetry.session

        /** The directory of the session files waiting for upload. */
        fun queueFile(context: Context): File = DriveTelemetry.storageDir(context)

        /**
         * One upload pass over [queue] ([runUpload], as the startup task calls it): how it ended,
         * as [UploadResult], in the result's value.
         */
        fun send(
            queue: PendingUploads,
            readerContext: ReaderContext,
            isDriving: IconSupplier,
            onUploadBytes: DispatchingLambda,
            isForeground: SwitchLambda,
        ): UploadPass {
            // result.kind is used as an index into UploadResult.entries, so the order of QueryMode
            // kinds and the UploadResult entries must match.
            val result = queue.runUpload(readerContext, isDriving, onUploadBytes, isForeground)
            @Suppress("UNCHECKED_CAST")
            return UploadPass(UploadResult.entries[result.kind], result.payload as List<String>)
        }
        // 14 days in milliseconds.
        private const val MAX_AGE_MS = 1209600000L
        private const val MAX_ENTRIES = 8
        // 60 MiB (60 × 1,048,576 bytes).
        private const val MAX_TOTAL_BYTES = 62914560L
        // Third failure drops a file, whether from read failures counted here, 409 or 4xx upload
        // errors, or a 400/403 status.
        private const val MAX_READ_FAILURES = 3
    }
}
