package it.arriva.pilot.data

import android.content.Context
import java.text.Normalizer

/**
 * Carica, memoizza e ricerca la tabella dei codici cartello. L'indice è una
 * lista in RAM costruita al primo accesso.
 */
object CodiciCartello {
    @Volatile private var cache: List<CodiceVoce>? = null
    // Paralleli a `cache` e calcolati una volta sola: la ricerca testuale matcha
    // su hay (norm di t, b e l) e su lineKeys (forma canonica senza spazi, uno
    // per voce, stesso ordine) — altrimenti norm+replace rigirerebbero ogni voce
    // a ogni keystroke.
    @Volatile private var hay: List<String> = emptyList()
    @Volatile private var lineKeys: List<String> = emptyList()

    /** Nota di fonte del file dati. Vuota se il decode è fallito. */
    var fonte: String = ""
        private set

    /** Tutte le voci caricate, nell'ordine del file. Asset assente o JSON
     *  rotto → lista vuota. */
    fun all(ctx: Context): List<CodiceVoce> {
        cache?.let { return it }
        synchronized(this) {
            // Checked again under the lock, so concurrent first callers decode the asset only
            // once.
            cache?.let { return it }
            val loaded = runCatching {
                val text = ctx.assets.open("codici_cartello.json")
                    .bufferedReader()
                    .use { it.readText() }
                val file = AppJson.decodeFromString(CodiciFile.serializer(), text)
                fonte = file.fonte
                file.voci
            }.getOrElse {
                // The failure is cached too: later calls return this empty list and never reopen
                // the asset, and fonte stays empty.
                emptyList()
            }
            // Gli indici paralleli vanno pubblicati prima di `cache`, letta senza lock.
            hay = hayOf(loaded)
            lineKeys = keysOf(loaded)
            cache = loaded
            return loaded
        }
    }

    /** Testi normalizzati di ricerca, uno per voce. */
    internal fun hayOf(list: List<CodiceVoce>): List<String> =
        list.map { v -> norm("${v.t} ${v.b} ${v.l}") }

    /** Linee normalizzate senza spazi, una per voce. */
    internal fun keysOf(list: List<CodiceVoce>): List<String> =
        list.map { v -> norm(v.l).replace(" ", "") }

    /** -1 prima del primo accesso, altrimenti il numero di voci (0 =
     *  asset assente/JSON rotto). */
    fun loadedCount(): Int = cache?.size ?: -1

    /**
     * Ricerca: query vuota → tutto; forma tipo-linea → prefisso sulle chiavi di
     * linea; solo cifre → codice per prefisso (o "urb" + codice per le voci
     * urbane); altrimenti parole, tutte richieste (inclusione) nel testo
     * normalizzato della voce.
     */
    fun search(ctx: Context, q: String): List<CodiceVoce> = searchIn(all(ctx), hay, lineKeys, q)

    /** Ricerca su dati già estratti (testuali e linea accanto a [all]). */
    internal fun searchIn(
        all: List<CodiceVoce>,
        texts: List<String>,
        keys: List<String>,
        q: String,
    ): List<CodiceVoce> {
        val s = q.trim()
        if (s.isEmpty()) return all
        // Forma canonica di linea ("rl0251a", "ls97", "ln0015"): confrontata come
        // prefisso con il formato concatenato di [keys].
        lineKeyOf(s)?.let { key ->
            return all.filterIndexed { i, _ -> keys.getOrElse(i) { "" }.startsWith(key) }
        }
        if (s.all { it.isDigit() })
            // The urb check is exact on the spaceless key: "12" finds an urban entry with line
            // "URB 12" (key "urb12"). A missing key counts as empty.
            return all.filterIndexed { i, v ->
                v.c.startsWith(s) || (v.urb && keys.getOrElse(i) { "" } == "urb$s")
            }
        // If the query has no letters or digits, as in "--", tokens is empty and every entry
        // matches.
        val tokens = norm(s).split(' ').filter { it.isNotBlank() }
        return all.filterIndexed { i, _ -> tokens.all { t -> texts.getOrElse(i) { "" }.contains(t) } }
    }

    /** Forma canonica di una query tipo-linea ("rl0251a", "ls 97"): sigla +
     *  numero senza zeri di testa riportato a tre cifre + lettera finale
     *  opzionale; null se non lo è. */
    internal fun lineKeyOf(q: String): String? {
        // Leading zeros are dropped and the number is padded to three digits, so "LS 97" and
        // "ls0097" both give "ls097". Four significant digits do not match, and such a query falls
        // through to the other searches.
        val m = Regex("""^(ln|ls|rl)\s*0*(\d{1,3})([a-z]?)$""").find(q.lowercase().trim()) ?: return null
        val (cat, num, suffix) = m.destructured
        return cat + num.padStart(3, '0') + suffix
    }

    // Segni diacritici combinanti, eliminati dopo la decomposizione NFD.
    private val MARKS = Regex("\\p{M}+")

    private val NON_ALNUM = Regex("[^a-z0-9]+")

    /** Minuscolo, accenti-via, non-alfanumerici → spazio, trim-collapse. */
    internal fun norm(s: String): String {
        val folded = Normalizer.normalize(s.lowercase(), Normalizer.Form.NFD)
            .replace(MARKS, "")
        // For example, "Città-Alta (P.zza)" becomes "citta alta p zza".
        return folded.replace(NON_ALNUM, " ").trim()
    }
}
