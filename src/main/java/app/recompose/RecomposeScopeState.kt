/*
 * Tracks one scope's flag bits, its DelayContinuation, a pending invalidation and its tracked
 * maps. Invalidations go through that continuation, and release detaches it and clears every
 * tracked reference.
 */
package app.recompose

import app.collections.InstanceMap
import app.collections.ValueMap
import app.slots.Invalidation

// State of a single recomposable scope: its owner, anchor, flags and tracked values.
class RecomposeScopeState(composer: DelayContinuation?) {
    var flags: Int = 0
    var composer: DelayContinuation? = composer
    var pendingInvalidation: Invalidation? = null
    var observer: i9.e_2<*, *, *>? = null
    var index: Int = 0
    var snapshot: InstanceMap? = null
    var derivedState: ValueMap? = null

    companion object {
        // True when the derived value recorded in the map no longer matches the current one.
        @JvmStatic
        fun hasChanged(scope: Projection, values: ValueMap): Boolean {
            // Falls back to the default policy when the scope has none.
            val strategy = scope.policy ?: ComposerEmptyMarker.defaultPolicy
            val prev = scope.currentRecord().result
            val curr = values.get(scope)
            return !strategy.equivalent(prev, curr)
        }
    }

    /**
     * Both a live continuation and a valid pending invalidation are needed.
     */
    fun isPendingInvalidation(): Boolean =
        composer != null && pendingInvalidation?.isValid() == true

    fun recordInvalidation(value: Any?): InvalidationOutcome {
        // Returns IGNORED when there is no continuation or it gives no result.
        val c = composer ?: return InvalidationOutcome.IGNORED
        return c.invalidate(this, value) ?: InvalidationOutcome.IGNORED
    }

    /**
     * Marks the continuation released and resets its tracker before dropping it.
     */
    fun release() {
        composer?.let { it.released = true; it.tracker.reset() }
        composer = null
        snapshot = null; derivedState = null; observer = null
    }

    fun setReusable(reusable: Boolean) {
        // Changes only bit 32, leaving the other flag bits as they are.
        flags = if (reusable) flags or 32 else flags and 32.inv()
    }

    fun markDirty() {
        flags = flags or 1
    }
}
