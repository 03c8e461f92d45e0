package app.receiver

import android.content.Context
import android.content.IntentFilter
import android.view.MenuItem

import collection.IndexedArrayMap
import menu.CompatMenuItem
import menuview.WrappedMenuItem

/**
 * Base condivisa: secondo il costruttore usato, [primary] e [secondary]
 * contengono contesto, receiver, testo, host, cache delle voci di menu o il
 * range corrente.
 */
abstract class ReceiverHolder {

    @JvmField
    var secondary: Any? = null

    @JvmField
    var primary: Any? = null

    constructor(context: Context) {
        primary = context
    }

    /** Deregistra il receiver, se presente. */
    fun unregister() {
        // The receiver lives in primary and the host in secondary, so this cast only holds for
        // instances built with the host constructor.
        val receiver = primary as SensorCollector?
        if (receiver != null) {
            // Android throws IllegalArgumentException for a receiver that is not registered;
            // swallowing it lets unregister run repeatedly.
            try {
                (secondary as SessionContinuation).context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // receiver non registrato
            }
            // After this, the next register builds a new collector.
            primary = null
        }
    }

    /** Avvolge le voci di menu compatibili, riusando il wrapper gia' creato. */
    fun wrapMenuItem(item: MenuItem): MenuItem {
        if (item is CompatMenuItem) {
            if (secondary == null) {
                // The cache is created on the first compat item, with initial capacity 0.
                secondary = IndexedArrayMap<CompatMenuItem, MenuItem>(0)
            }
            @Suppress("UNCHECKED_CAST")
            val cache = secondary as IndexedArrayMap<CompatMenuItem, MenuItem>
            var wrapped = cache.get(item) as MenuItem?
            if (wrapped == null) {
                // Here primary must be the Context given to the context constructor.
                wrapped = WrappedMenuItem(primary as Context, item)
                cache.put(item, wrapped)
            }
            return wrapped
        }
        // Other items are returned as they are and are not cached.
        return item
    }

    /** Scrive il range nell'array condiviso; null se vuoto o negativo. */
    fun setRange(start: Int, end: Int): IntArray? {
        // Negative or equal bounds give null and leave the array untouched, so setRange(2, 5)
        // returns [2, 5] and setRange(3, 3) returns null.
        if (start >= 0 && end >= 0 && start != end) {
            // This is the same two-slot array every time, so a later call overwrites a range
            // already returned.
            val range = secondary as IntArray
            range[0] = start
            range[1] = end
            return range
        }
        return null
    }

    fun getText(): String {
        val text = primary as String?
        if (text == null) {
            throw UninitializedPropertyAccessException("lateinit property text has not been initialized")
        }
        return text
    }

    /** Registra il receiver per il filtro corrente, se ha almeno un'azione. */
    fun register() {
        // Unregistering first keeps the receiver from being registered twice.
        unregister()
        val filter = createIntentFilter()
        // A filter with no actions matches nothing, so the receiver is left unregistered.
        if (filter.countActions() == 0) {
            return
        }
        if (primary == null) {
            primary = SensorCollector(0, this)
        }
        (secondary as SessionContinuation).context.registerReceiver(primary as SensorCollector, filter)
    }

    constructor() {
        secondary = IntArray(2)
    }

    constructor(host: SessionContinuation) {
        secondary = host
    }

    protected abstract fun createIntentFilter(): IntentFilter

    abstract fun getRange(current: Int): IntArray?

    abstract fun getCount(): Int

    abstract fun onUpdate()

    abstract fun getBounds(current: Int): IntArray?
}
