package it.arriva.pilot.data

import android.content.Context
import app.guidance.GyroTrust
import app.guidance.RouteGeometry
import app.guidance.Vehicle
import it.arriva.pilot.nav.StopPressFix
import java.io.File
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class Store(context: Context) {
  private val prefs = context.getSharedPreferences("arriva", Context.MODE_PRIVATE)
  /**
   * Navigation state lives in its own prefs file, separate from 'arriva'.
   */
  private val navPrefs = context.getSharedPreferences("arriva_nav", Context.MODE_PRIVATE)
  private val json = appJson
  /**
   * The directory is created when the store is constructed, and the result of mkdirs is not
   * checked.
   */
  private val linesDir = File(context.filesDir, "lines").apply { mkdirs() }

  // Moves the navigation keys that used to live in 'arriva' into 'arriva_nav'
  // once, then loads the saved stop-press fixes.
  init {
    // Migration runs before the saved fixes are loaded, and both happen once per process.
    migrateNavPrefs()
    loadStopPress()
  }

  /**
   * Loads the saved stop-press fixes once per process and wires the callback
   * that persists them. A blob that fails to decode is treated as empty.
   */
  private fun loadStopPress() {
    if (stopPressLoaded) return
    // The lock is on the class and the flags live in the companion, so no matter how many Store
    // instances exist, only the first one per process loads the fixes and installs the persisting
    // callback.
    synchronized(Store::class.java) {
      if (stopPressLoaded) return
      // The callback is a process-wide static on RouteGeometry. It writes the whole list of
      // entries under STOP_PRESS each time it fires, replacing the previous blob.
      val persist = h3.d0_2(1, navPrefs, this)
      RouteGeometry.routeCallback = { entries -> persist(entries) }
      val entries = runCatching {
        json.decodeFromString(
          ListSerializer(StopPressFix.serializer()),
          navPrefs.getString(STOP_PRESS, "[]")!!,
        )
      }.getOrDefault(emptyList())
      RouteGeometry.cachedRoute = RouteGeometry.filterRecent(entries, System.currentTimeMillis())
      // The flag is set only after the load has finished. If anything above throws, the next Store
      // construction in this process tries again.
      stopPressLoaded = true
    }
  }

  // The original prefs are left untouched until the copy commits
  private fun migrateNavPrefs() {
    // This check runs outside the lock to skip locking once migration is done. The @Volatile flag
    // makes a write from another thread visible here.
    if (navMigrated) return
    synchronized(Store::class.java) {
      if (navMigrated) return
      // The marker is written with the same commit as the copied values, so either both land in
      // 'arriva_nav' or neither does.
      if (!navPrefs.getBoolean(NAV_MIGRATED, false)) {
        val moved = prefs.all
            .filterKeys { it.startsWith("seg:") || it == "lastHeading" }
            .filterValues { it is String }
            .mapValues { it.value as String }
        val editor = navPrefs.edit()
        moved.forEach { (k, v) -> editor.putString(k, v) }
        editor.putBoolean(NAV_MIGRATED, true)
        // A failed commit must not lose the stored segment times - keep those keys in 'arriva' and retry next launch
        if (editor.commit() && moved.isNotEmpty()) {
          val cleanup = prefs.edit()
          moved.keys.forEach { cleanup.remove(it) }
          cleanup.apply()
        }
      }
      // This is set even when the commit failed, so the retry waits for the next process rather
      // than the next Store.
      navMigrated = true
    }
  }

  internal companion object {
    /** The theme listener's body ([PreferencesChangeListener]): [onChange] runs for the themeMode key only. */
    @JvmStatic
    fun onPreferenceChanged(onChange: () -> Unit, prefs: android.content.SharedPreferences, key: String?) {
      if (key == "themeMode") onChange()
    }

    // Keys of the one-shot upgrade migrations.
    @Deprecated("One-shot upgrade migration marker.")
    const val NAV_MIGRATED = "migrated"

    @Volatile
    var navMigrated = false

    @Deprecated("One-shot upgrade migration marker.")
    const val STOP_PRESS = "stopPress"

    @Volatile
    var stopPressLoaded = false

    /** The stop-press callback's body (h3.d0_2 kind 1): writes the whole list under STOP_PRESS. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun saveList(prefs: android.content.SharedPreferences, store: Store, entries: List<*>) {
      prefs.edit()
        .putString(
          STOP_PRESS,
          store.json.encodeToString(ListSerializer(StopPressFix.serializer()), entries as List<StopPressFix>),
        )
        .apply()
    }
  }

  var themeMode: String
    get() = prefs.getString("themeMode", "GIORNO") ?: "GIORNO"
    set(value) = prefs.edit().putString("themeMode", value).apply()

  /** Notifies when the day/night preference changes; the returned function unregisters. */
  fun onThemeModeChange(onChange: () -> Unit): () -> Unit {
    // Registration keeps only a weak reference to the listener. The returned function captures it,
    // so the caller must hold that function or notifications can stop.
    val listener = PreferencesChangeListener(onChange)
    prefs.registerOnSharedPreferenceChangeListener(listener)
    return { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
  }

  var turnoJson: String?
    get() = prefs.getString("turno", null)
    set(value) = prefs.edit().apply { if (value == null) remove("turno") else putString("turno", value) }.apply()

  /** Records the line being driven, so an interrupted drive can be found by [danglingDrive]. */
  fun markDriveStart(ref: String, dir: String, trn: String = "", index: Int? = null) =
      prefs.edit()
        .putString("drive", StoreFormats.driveMark(ref, dir, System.currentTimeMillis(), trn, index))
        .apply()

  /** Clears the dangling-drive mark. */
  fun clearDrive() = prefs.edit().remove("drive").apply()

  /**
   * The drive recorded by [markDriveStart], or null when there is none or it is stale; a stale mark is cleared.
   */
  fun danglingDrive(): DriveMark? {
    val raw = prefs.getString("drive", null) ?: return null
    val (drive, ts) = StoreFormats.parseDriveMark(raw) ?: return null
    // A stale mark is removed, so later calls also return null.
    if (StoreFormats.driveStale(ts, System.currentTimeMillis())) {
      clearDrive()
      return null
    }
    return drive
  }

  /** Segment times saved under [key]; zeros unless the saved record has the same [n]. */
  fun segTimes(key: String, n: Int): DoubleArray {
    // A record with n stops has n - 1 segments. For example, n = 5 gives 4 times, while n = 0 or 1
    // gives an empty array.
    val want = (n - 1).coerceAtLeast(0)
    val rec = runCatching {
      navPrefs.getString("seg:$key", null)?.let { json.decodeFromString<SegT>(it) }
    }.getOrNull()
    // A record saved for a different stop count is ignored so its times are not applied to the
    // wrong segments.
    if (rec == null || rec.n != n) return DoubleArray(want)
    // A shorter saved list is padded with 0.0, and a longer one is cut to the expected length.
    return DoubleArray(want) { rec.t.getOrElse(it) { 0.0 } }
  }

  fun saveSegTimes(key: String, n: Int, t: DoubleArray) {
    // Encoding or storage failures are swallowed, and the previous times remain.
    runCatching {
      navPrefs.edit().putString("seg:$key", json.encodeToString(SegT(n, t.toList()))).apply()
    }
  }

  /** Whether a cached line file exists for [key]. */
  fun hasCachedLine(key: String): Boolean = runCatching { File(linesDir, "$key.json").exists() }.getOrNull() == true

  /** Writes a line document via a temporary file; keys outside [A-Za-z0-9_-] are ignored. */
  fun cacheLine(key: String, raw: String) {
    // Keeping keys to these characters means "$key.json" is always a single file name inside
    // linesDir, with no separators or "..".
    if (!key.matches(Regex("^[A-Za-z0-9_-]+$"))) return
    runCatching {
      val out = File(linesDir, "$key.json")
      val tmp = File.createTempFile("$key.", ".json.tmp", linesDir)
      // The document is written beside the target, in a temporary file of its own (two loads of
      // one line may write at once), and renamed over it, so a reader sees either the old file or
      // the complete new one.
      tmp.writeText(raw)
      // If the rename fails, the target is written directly, which is not atomic. The temporary
      // file is then removed.
      if (!tmp.renameTo(out)) {
        out.writeText(raw)
        tmp.delete()
      }
    }
  }

  fun cachedLine(key: String): String? =
      runCatching { File(linesDir, "$key.json").takeIf { it.exists() }?.readText() }.getOrNull()

  /**
   * Deletes cached line files whose name starts with [prefix]. When [keepRefAndDir] is given, its ".json" file survives.
   */
  fun deleteLines(prefix: String, keepRefAndDir: String? = null) {
    runCatching {
      linesDir.listFiles()?.forEach { f ->
        val name = f.name
        // Leftover ".json.tmp" files matching the prefix are deleted too. The kept key protects
        // only its exact ".json" file.
        if (
          (name.endsWith(".json") || name.endsWith(".json.tmp")) &&
          name.startsWith(prefix) && (keepRefAndDir == null || name != "$keepRefAndDir.json")
        ) f.delete()
      }
    }
  }

  /** Removes per-trip line cache files whose date (name characters 4..13) sorts before [minDate]. */
  fun pruneTrnLines(minDate: String) {
    runCatching {
      linesDir.listFiles()?.forEach { f ->
        val name = f.name
        // The name must be "trn_" followed by ten date characters and at least one more character.
        // The string comparison only orders dates correctly when both sides use the same
        // fixed-width, most-significant-first form.
        if (name.startsWith("trn_") && name.length >= 15) {
          val d = name.substring(4, 14)
          if (d < minDate) f.delete()
        }
      }
    }
  }

  /** Cached line files starting with [prefix], keyed without ".json", mapped to their last-modified time. */
  fun listLines(prefix: String): Map<String, Long> =
      runCatching {
        // Temporary ".json.tmp" files are excluded because they do not end in ".json".
        linesDir.listFiles()
            ?.filter { it.name.startsWith(prefix) && it.name.endsWith(".json") }
            ?.associate { it.name.removeSuffix(".json") to it.lastModified() }
          ?: emptyMap()
      }.getOrDefault(emptyMap())

  /** A deviation's saved geo points; empty when none are saved. */
  fun devGeo(key: String): List<DevPoint> =
        devGeoAll().filter { it.first == key }.map { it.second }

  fun putDevGeo(key: String, pts: List<DevPoint>, pinTs: Long) {
    // Each key keeps only its latest points. The 400 cap applies across all keys and drops the
    // oldest pins' points first.
    val keep = (prefs.getStringSet("devGeo", emptySet()) ?: emptySet()).filterNot { StoreFormats.key(it) == key }.toMutableSet()
    // A point for which devGeoEntry returns null is not stored.
    for (p in pts) StoreFormats.devGeoEntry(key, p, pinTs)?.let { keep += it }
    prefs.edit().putStringSet("devGeo", keep.sortedBy { StoreFormats.stampOf(it) }.takeLast(400).toSet()).apply()
  }

  /** Every saved geo entry still live now, decoded; entries that are dropped are pruned from prefs right away. */
  private fun devGeoAll(): List<Pair<String, DevPoint>> {
    val now = System.currentTimeMillis()
    val raw = prefs.getStringSet("devGeo", emptySet()) ?: emptySet()
    val live = ArrayList<Pair<String, DevPoint>>()
    val kept = HashSet<String>()
    for (entry in raw) {
      // Entries that parseDevGeo rejects at the current time are dropped here.
      val parsed = StoreFormats.parseDevGeo(entry, now) ?: continue
      kept += entry
      live += parsed
    }
    // The kept set is a subset of the raw set, so a size difference means something was dropped
    // and the pruned set is written back.
    if (kept.size != raw.size) prefs.edit().putStringSet("devGeo", kept).apply()
    return live
  }

  /** Keys of hidden deviations that are still live; expired entries are pruned. */
  fun hiddenDeviazioni(): Set<String> {
    val now = System.currentTimeMillis()
    val raw = prefs.getStringSet("devHidden", emptySet()) ?: emptySet()
    val stamped = raw.filter { StoreFormats.hiddenLive(it, now) }.toSet()
    if (stamped.size != raw.size) prefs.edit().putStringSet("devHidden", stamped).apply()
    return stamped.map { StoreFormats.key(it) }.toSet()
  }

  fun hideDeviazione(key: String, until: Long) {
    // Hiding a key again replaces its previous entry, so each key has a single stamp.
    val cur = (prefs.getStringSet("devHidden", emptySet()) ?: emptySet()).filterNot { StoreFormats.key(it) == key }.toMutableSet()
    cur += StoreFormats.stamped(key, until)
    prefs.edit().putStringSet("devHidden", cur).apply()
  }

  /** Confirmed deviations, mapped to their stamp. */
  fun confirmedDeviazioni(): Map<String, Long> =
      (prefs.getStringSet("devOk", emptySet()) ?: emptySet())
        .associate { StoreFormats.key(it) to StoreFormats.stampOf(it) }

  fun confirmDeviazione(key: String) {
    val cur = (prefs.getStringSet("devOk", emptySet()) ?: emptySet()).filterNot { StoreFormats.key(it) == key }.toMutableSet()
    cur += StoreFormats.stamped(key, System.currentTimeMillis())
    prefs.edit().putStringSet("devOk", cur.sortedBy { StoreFormats.stampOf(it) }.takeLast(200).toSet()).apply()
  }

  /** Marks deviations as seen on [today]; entries of other days are dropped. */
  fun markDevSeen(keys: Collection<String>, today: String) {
    // devSeenToday returns only today's keys, so this union drops every other day's entries before
    // the 200 cap.
    val next = devSeenToday(today) + keys
    prefs.edit().putStringSet("devSeen", next.toList().takeLast(200).map { "$it|$today" }.toSet()).apply()
  }

  /** Keys of deviations already seen on [today]. */
  fun devSeenToday(today: String): Set<String> =
      (prefs.getStringSet("devSeen", emptySet()) ?: emptySet())
        .filter { it.substringAfter('|') == today }
        .map { it.substringBefore('|') }
        .toSet()

  /** Last-seen app version. */
  var lastSeenVer: Int
    get() = prefs.getInt("lastSeenVer", 0)
    set(value) = prefs.edit().putInt("lastSeenVer", value).apply()

  var consentDone: Boolean
    get() = prefs.getBoolean("consentDone", false)
    set(value) = prefs.edit().putBoolean("consentDone", value).apply()

  var driverName: String
    get() = prefs.getString("driverName", "") ?: ""
    set(value) = prefs.edit().putString("driverName", value).apply()

  /** Per-install id; [DeviceId.ensure] gets the callback that stores a new one. */
  val deviceId get() =
      DeviceId.ensure(prefs.getString("deviceId", null)) { prefs.edit().putString("deviceId", it).commit() }

  /** Driver matricola. */
  var matricola: String
    get() = prefs.getString("matricola", "") ?: ""
    set(value) = prefs.edit().putString("matricola", value).apply()

  var matricolaEditedAt: Long
    get() = prefs.getLong("matricolaEditedAt", 0L)
    set(value) { prefs.edit().putLong("matricolaEditedAt", value).apply() }

  /** Stores an edited matricola together with the time of the edit. */
  fun saveMatricolaEdit(m: String, at: Long) {
    // A single editor makes the matricola and its edit time land together.
    prefs.edit().putString("matricola", m).putLong("matricolaEditedAt", at).apply()
  }

  /** Recently used destinations, newest first. */
  fun recents(): List<RecentDest> =
      runCatching {
        json.decodeFromString<List<RecentDest>>(prefs.getString("recents", "[]") ?: "[]")
      }.getOrDefault(emptyList())

  fun putSpecials(list: List<Special>) {
    val encoded = Specials.encode(list)
    // The write is skipped when the encoded value is unchanged.
    if (encoded != prefs.getString("specials", null)) {
      prefs.edit().putString("specials", encoded).apply()
    }
  }

  fun specials(): List<Special> = Specials.decodeCache(prefs.getString("specials", null))

  fun addRecent(r: RecentDest) {
    // Entries are deduplicated by label, and the new one goes first. Only the first five are kept.
    val next = listOf(r) + recents().filter { it.label != r.label }
    prefs.edit().putString("recents", json.encodeToString(next.take(5))).apply()
  }

  /** Lines saved for quick access. */
  fun savedLines(): List<SavedLine> =
      runCatching {
        json.decodeFromString<List<SavedLine>>(prefs.getString("savedLines", "[]") ?: "[]")
      }.getOrDefault(emptyList())

  private fun putSavedLines(list: List<SavedLine>) {
    prefs.edit().putString("savedLines", json.encodeToString(list)).apply()
  }

  /**
   * Saves a line at the top of the list (at most 10), stamping it opened now. Re-saving an already-saved line keeps its refresh stamp.
   */
  fun addSavedLine(l: SavedLine) {
    val all = savedLines()
    val prev = all.firstOrNull { it.ref == l.ref }
    // A re-saved line keeps its refresh stamp. A line that was not saved before starts with
    // refreshedAt 0.
    val next = listOf(l.copy(openedAt = System.currentTimeMillis(), refreshedAt = prev?.refreshedAt ?: 0L)) + all.filter { it.ref != l.ref }
    putSavedLines(next.take(10))
  }

  var turnoDismissed: String
    get() = prefs.getString("turnoDismissed", "") ?: ""
    set(value) = prefs.edit().putString("turnoDismissed", value).apply()

  var updateManifest: String?
    get() = prefs.getString("updManifest", null)
    set(value) = prefs.edit().apply { if (value == null) remove("updManifest") else putString("updManifest", value) }.apply()

  /** Epoch-millis of the last update check. */
  var updateCheckedAt: Long
    get() = prefs.getLong("updCheckedAt", 0L)
    set(value) = prefs.edit().putLong("updCheckedAt", value).apply()

  /** Epoch-millis until which the update is snoozed, 0 when none. */
  var updateSnoozeUntil: Long
    get() = prefs.getLong("updSnoozeUntil", 0L)
    set(value) = prefs.edit().putLong("updSnoozeUntil", value).apply()

  /** The vc that was on offer when the snooze was taken. */
  var updateSnoozeVc: Int
    get() = prefs.getInt("updSnoozeVc", 0)
    set(value) = prefs.edit().putInt("updSnoozeVc", value).apply()

  /** Vehicle dimensions and weight, kept within fixed ranges. */
  var vehicle: Vehicle
    get() = Vehicle(
      /* heightM = */ prefs.getFloat("vehH", 3.4f).toDouble().coerceIn(2.5, 4.5),
      /* widthM = */ prefs.getFloat("vehW", 2.55f).toDouble().coerceIn(2.0, 2.8),
      /* weightT = */ prefs.getFloat("vehT", 19f).toDouble().coerceIn(5.0, 30.0),
    )
    set(value) = prefs.edit().putFloat("vehH", value.heightM.toFloat())
      .putFloat("vehW", value.widthM.toFloat()).putFloat("vehT", value.weightT.toFloat()).apply()

  val voiceMnv get() = false

  /** The offline prefetch result, or null when none is saved or it cannot be decoded. */
  var offlineManifest: OfflineManifest?
    get() = runCatching {
      prefs.getString("offPrep", null)?.let { json.decodeFromString<OfflineManifest>(it) }
    }.getOrNull()
    set(value) = prefs.edit().apply {
      if (value == null) remove("offPrep") else putString("offPrep", json.encodeToString(value))
    }.apply()

  var battCardDone: Boolean
    get() = prefs.getBoolean("battCardDone", false)
    set(value) = prefs.edit().putBoolean("battCardDone", value).apply()

  /** Night dimming level, kept within 0..0.6. */
  var nightDim: Float
    get() = prefs.getFloat("nightDim", 0f).coerceIn(0f, 0.6f)
    set(value) = prefs.edit().putFloat("nightDim", value.coerceIn(0f, 0.6f)).apply()

  /** The saved gyro trust, or null when none has been saved. */
  fun gyroTrust(): GyroTrust? {
    val at = navPrefs.getLong("gyroTrustAt", 0L)
    // An atMs of 0 or less reads back as null, so a trust saved with such a stamp looks like no
    // trust at all.
    return if (at <= 0L) null else GyroTrust(
      /* good = */ navPrefs.getInt("gyroTrustGood", 0),
      /* biasDegS = */ navPrefs.getFloat("gyroTrustBias", 0f).toDouble(),
      /* atMs = */ at,
    )
  }

  fun saveGyroTrust(trust: GyroTrust) {
    navPrefs.edit()
      .putInt("gyroTrustGood", trust.good)
      .putFloat("gyroTrustBias", trust.biasDegS.toFloat())
      .putLong("gyroTrustAt", trust.atMs)
      .apply()
  }

  fun lastHeading(): HeadingFix? =
      runCatching { navPrefs.getString("lastHeading", null)?.let { json.decodeFromString<HeadingFix>(it) } }.getOrNull()

  fun saveHeading(h: HeadingFix) = navPrefs.edit().putString("lastHeading", json.encodeToString(h)).apply()

  var previewSheetPx: Int
    get() = prefs.getInt("previewSheetPx", 0)
    set(value) = prefs.edit().putInt("previewSheetPx", value).apply()

  var camAlerts: Boolean
    get() = prefs.getBoolean("camAlerts", true)
    set(value) = prefs.edit().putBoolean("camAlerts", value).apply()

  var stylePackAt: Long
    get() = prefs.getLong("stylePackAt", 0L)
    set(value) = prefs.edit().putLong("stylePackAt", value).apply()

  var phoneVoice: Boolean
    get() = prefs.getBoolean("phoneVoice", false)
    set(value) = prefs.edit().putBoolean("phoneVoice", value).apply()

  var onboardingDone: Boolean
    get() = prefs.getBoolean("onboardingDone", false)
    set(value) = prefs.edit().putBoolean("onboardingDone", value).apply()

  var profileDone: String?
    get() = prefs.getString("profileDone", null)
    set(value) = prefs.edit().apply { if (value == null) remove("profileDone") else putString("profileDone", value) }.apply()

  /** Applies the matricola and the completed-profile stamp together in one commit. */
  fun applyProfile(m: String, pid: String, how: String): Boolean = prefs.edit().putString("matricola", m).putString("profileDone", ProfileRules.formatDone(pid, how)).commit()

  /** Saves a crash report synchronously, to be picked up on a later launch. */
  fun stashCrash(v: String): Boolean = prefs.edit().putString("pendingCrash", v).commit()

  val pendingCrash: String? get() = prefs.getString("pendingCrash", null)

  fun clearPendingCrash() {
    prefs.edit().remove("pendingCrash").apply()
  }

  /** Saves an exit summary together with the time it was seen. */
  fun stashExitInfo(summary: String, seenAt: Long) {
    prefs.edit().putString("pendingExitInfo", summary).putLong("exitSeenTs", seenAt).apply()
  }

  val pendingExitInfo: String? get() = prefs.getString("pendingExitInfo", null)
  val exitSeenTs: Long get() = prefs.getLong("exitSeenTs", 0L)

  fun clearPendingExitInfo() {
    prefs.edit().remove("pendingExitInfo").apply()
  }

  fun putRunResult(r: RunResult) {
    val all = StoreFormats.runResPut(runResList(), r)
    prefs.edit().putString("runRes", json.encodeToString(all)).apply()
  }

  /** Saved run results, pruned by [StoreFormats.runResKeep]. */
  private fun runResList(): List<RunResult> {
    val raw = runCatching {
          json.decodeFromString<List<RunResult>>(prefs.getString("runRes", "[]") ?: "[]")
        }.getOrDefault(emptyList())
    // Run results are pruned against the date one day back, and any removals are written back on
    // every read.
    val kept = StoreFormats.runResKeep(raw, TurnoDay.ymdDaysAgo(1))
    if (kept.size != raw.size) prefs.edit().putString("runRes", json.encodeToString(kept)).apply()
    return kept
  }

  fun runResultList(date: String): List<RunResult> = runResList().filter { it.date == date }

  /** The run results of [date], keyed by run number. */
  fun runResults(date: String): Map<Int, RunResult> =
      runResList().filter { it.date == date }.associateBy { it.n }

  /** Skipped turno keys per date, pruned by [TurnoDay.prune]. */
  private fun turnoSkipMap(): Map<String, List<String>> {
    val all = runCatching {
          json.decodeFromString<Map<String, List<String>>>(
              prefs.getString("turnoSkip", "{}") ?: "{}",
          )
        }.getOrDefault(emptyMap())
    // Skip lists are pruned against the date one day back. The map is written back only when the
    // number of dates changed.
    val kept = TurnoDay.prune(all, TurnoDay.ymdDaysAgo(1))
    if (kept.size != all.size) {
      prefs.edit().putString("turnoSkip", json.encodeToString(kept)).apply()
    }
    return kept
  }

  fun turnoSkips(date: String): Set<String> = turnoSkipMap()[date]?.toSet().orEmpty()

  fun setTurnoSkip(date: String, key: String, skip: Boolean) {
    prefs.edit().putString("turnoSkip", json.encodeToString(StoreFormats.turnoSkipSet(turnoSkipMap(), date, key, skip))).apply()
  }

  /**
   * Decryption is attempted only when a stored value exists.
   */
  fun readPin(): String? = prefs.getString("pinEnc", null)?.let(SecureVault::decrypt)
  /**
   * False only when encryption or queuing the edit throws. apply() is asynchronous, so true does
   * not mean the PIN is already on disk.
   */
  fun savePin(pin: String): Boolean = runCatching { prefs.edit().putString("pinEnc", SecureVault.encrypt(pin)).apply() }.isSuccess

  /** Saved lines due for a refresh at [now]; lines without an opened time are stamped with [now] first. */
  fun linesToRefresh(now: Long): List<SavedLine> {
    var all = savedLines()
    // Entries with no opened time are stamped and saved first, so LineRefresh.due never sees 0 for
    // them.
    if (all.any { it.openedAt <= 0L }) {
      val stamped = all.map { if (it.openedAt <= 0L) it.copy(openedAt = now) else it }
      putSavedLines(stamped)
      all = stamped
    }
    return all.filter { LineRefresh.due(it, now) }
  }

  /** Stamps the saved lines whose ref is in [refs] as refreshed at [now]. */
  fun markRefreshed(refs: Collection<String>, now: Long) {
    val all = savedLines()
    // Nothing is written when none of the refs are saved.
    if (all.none { it.ref in refs }) return
    putSavedLines(
      all.map { if (it.ref in refs) it.copy(refreshedAt = now) else it },
    )
  }

  // The names some Kotlin callers use, in the Java accessor style.
  @JvmName("turnoJsonNow") fun getTurnoJson(): String? = turnoJson
  @JvmName("offlineManifestNow") fun getOfflineManifest(): OfflineManifest? = offlineManifest
  @JvmName("pendingCrashNow") fun getPendingCrash(): String? = pendingCrash

  /** Like [onThemeModeChange], handing the new mode to [onMode]; the returned function unregisters. */
  fun observeThemeMode(onMode: (String) -> Unit): () -> Unit = onThemeModeChange { onMode(themeMode) }
}
