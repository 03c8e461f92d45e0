package app.drive

import app.offline.TtsCache
import java.io.File

/*
 * The names LineAndTtsFetch's clip prefetch uses on TtsCache: a cached clip is looked up by its
 * text, and a downloaded one is stored under it.
 */

/** The cached clip of [text], or null when none is cached. */
internal fun TtsCache.lookup(text: String): File? = getCachedFile(text)

/** Stores the clip of [text]; false when it was not kept (no cache folder, size out of range, write error). */
internal fun TtsCache.store(text: String, bytes: ByteArray): Boolean = saveAudio(text, bytes)
