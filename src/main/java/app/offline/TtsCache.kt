package app.offline

import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

object TtsCache {
    @Volatile var cacheDir: File? = null
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val files = ConcurrentHashMap<String, File>()
    val mutex = Mutex()
    val pendingRequests = AtomicInteger(0)

    fun initialize(dir: File) {
        // Only the first call counts. cacheDir is set before the scan ends, so early lookups can
        // miss existing files.
        if (cacheDir != null) return
        val appCacheDir = File(dir, "tts")
        cacheDir = appCacheDir
        scope.launch {
            // listFiles gives null when the folder is absent, and then nothing is loaded.
            val cacheFiles = appCacheDir.listFiles()
            if (cacheFiles != null) {
                for (file in cacheFiles) {
                    if (file.isFile) {
                        val name = file.name
                        if (name.endsWith(".mp3")) {
                            files[name.removeSuffix(".mp3")] = file
                        } else if (name.endsWith(".tmp")) {
                            file.delete()
                        }
                    }
                }
            }
        }
    }

    fun sha1Hex(text: String): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))
        val hex = CharArray(digest.size * 2)
        var i = 0
        for (byte in digest) {
            val v = byte.toInt()
            // Masking with 0xFF before the shift stops sign extension, so byte -1 gives "ff".
            // SHA-1's 20 bytes give 40 lowercase characters.
            hex[i++] = "0123456789abcdef"[(v and 0xFF) ushr 4]
            hex[i++] = "0123456789abcdef"[(v and 0x0F)]
        }
        return String(hex)
    }

    /** The key a clip of [text] is cached under: the SHA-1 of its text, which is also its file name. */
    fun keyFor(text: String): String = sha1Hex(text)

    /** The cached clip of [text], or null; the same as [getCachedFile]. */
    fun lookup(text: String): File? = getCachedFile(text)

    /** Caches [bytes] as the clip of [text]; the same as [saveAudio]. */
    fun store(text: String, bytes: ByteArray): Boolean = saveAudio(text, bytes)

    fun getCachedFile(text: String): File? {
        return files[sha1Hex(text)]
    }

    fun saveAudio(text: String, bytes: ByteArray): Boolean {
        val dir = cacheDir ?: return false
        // Only sizes from 1024 to 409600 bytes are kept.
        if (bytes.size < 1024 || bytes.size > 409600) return false
        val key = sha1Hex(text)
        return runCatching {
            val dest = File(dir, "$key.mp3")
            // Writing to a .tmp of its own (the prefetch and the voice may fetch one clip at once)
            // then renaming keeps a partial .mp3 from appearing. If the rename fails, the file is
            // written in place.
            dir.mkdirs()
            val tmp = File.createTempFile("$key.", ".tmp", dir)
            tmp.writeBytes(bytes)
            if (!tmp.renameTo(dest)) {
                dest.writeBytes(bytes)
                tmp.delete()
            }
            // The map is updated only after the write succeeds. Any exception yields false.
            files[key] = dest
            true
        }.getOrElse { false }
    }
}
