package app.netlog

import app.guidance.FeatureConfig
import app.guidance.Flags
import java.io.File

/**
 * The remote flags as the startup and fetch tasks see them. [ConfigCache] keeps the snapshot and
 * its file; [current] is the snapshot held (its cacheTag goes back as If-None-Match), and after
 * each load or answer the flags in force are worked out again into [FeatureConfig].
 */
internal object FlagStore {
    @Volatile var current: Snapshot? = null
        private set

    fun load(cache: File) {
        ConfigCache.load(cache)
        current = ConfigCache.parse(runCatching { cache.readText() }.getOrNull())
        apply(System.currentTimeMillis())
    }

    /** Hands an answer of GET /api/flags (status and body) to the cache, then applies it. */
    fun save(code: Int, body: String?, now: Long, cache: File) {
        ConfigCache.onResponse(code, body, now, cache)
        current = ConfigCache.parse(runCatching { cache.readText() }.getOrNull())
        apply(now)
    }

    private fun apply(now: Long) {
        val ctx = ConfigCache.evaluate(Flags.MINIMAL, current, now)
        FeatureConfig.current = ctx.flags
        FeatureConfig.versionName = ctx.source
        FeatureConfig.versionCode = ctx.version
    }
}
