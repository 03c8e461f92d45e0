package it.arriva.pilot.data

import android.content.Context

/** Clés acceptées (horodatées, codec : StoreFormats) et ordre de leurs
 *  acceptations. */
class B75DevStore(context: Context) {
    private val p = context.applicationContext
        .getSharedPreferences("arriva_b75dev", Context.MODE_PRIVATE)

    /** Clés encore valides à `now` : d'abord celles absentes de l'ordre
     *  (triées), puis celles de l'ordre, dans l'ordre d'acceptation. */
    fun accepted(now: Long = System.currentTimeMillis()): Set<String> {
        val all = p.getStringSet("dev2Ok", emptySet()) ?: emptySet()
        // Purge paresseuse des acceptations expirées.
        val live = all.filter { StoreFormats.hiddenLive(it, now) }.toSet()
        // Written back only when something expired, so a read with nothing to purge never writes.
        if (live.size != all.size) p.edit().putStringSet("dev2Ok", live).apply()
        val keys = live.map { StoreFormats.key(it) }.toSet()
        val seen = seq()
        return linkedSetOf<String>().apply {
            // Keys missing from the order come first and are sorted, so their position is stable.
            addAll(keys.filter { it !in seen }.sorted())
            addAll(seen.filter { it in keys })
        }
    }

    /** Ordre des acceptations (ancienne → récente). Une clé acceptée à
     *  nouveau y recule en fin de file. */
    private fun seq(): List<String> =
        (p.getString("dev2Seq", "") ?: "").split('\n').filter { it.isNotEmpty() }

    fun accept(key: String, now: Long) {
        val set = (p.getStringSet("dev2Ok", emptySet()) ?: emptySet())
            .filterTo(mutableSetOf()) { StoreFormats.key(it) != key }
        set += StoreFormats.stamped(key, now)
        // The order list is capped at 100 as well, dropping the oldest acceptances first.
        val q = (seq().filter { it != key } + key).takeLast(100)
        // Seules les 100 plus récentes sont conservées.
        val kept = set.sortedBy { q.indexOf(StoreFormats.key(it)) }.takeLast(100).toSet()
        p.edit().putStringSet("dev2Ok", kept).putString("dev2Seq", q.joinToString("\n")).apply()
    }

    fun drop(key: String) {
        val all = p.getStringSet("dev2Ok", emptySet()) ?: emptySet()
        val set = all.filter { StoreFormats.key(it) != key }.toSet()
        val seen = seq()
        // Rien à retirer : pas d'écriture.
        if (set.size == all.size && key !in seen) return
        val q = seen.filter { it != key }
        p.edit().putStringSet("dev2Ok", set).putString("dev2Seq", q.joinToString("\n")).apply()
    }
}
