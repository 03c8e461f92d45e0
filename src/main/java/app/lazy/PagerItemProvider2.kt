/*
 * Adapts a pager's item content to the NavLogQueue interface. Counts and keys come from
 * itemProvider and keyIndexMap, content types come from the interval holding an index, and Item
 * composes one page through PinnableItems with state.pinnedItems. Equality and hash depend on
 * itemProvider alone.
 */
package app.lazy

import app.composables.ComposableLambdas
import app.keys.KeyIndexMap
import app.lazy2.NavLogQueue
import app.lazy2.PinnableItems
import app.recompose.RecomposeComposer
import app.recompose.RestartLambda

class PagerItemProvider2(
    @JvmField val state: PagerModel,
    @JvmField val itemProvider: PagerItemContent,
    @JvmField val scope: PagerItemScope,
    @JvmField val keyIndexMap: KeyIndexMap
) : NavLogQueue {

    override fun size(): Int = itemProvider.currentContent().itemCount

    override fun getIndexByKey(key: Any?): Int = keyIndexMap.indexOf(key)

    override fun getKey(index: Int): Any {
        // Keys are cached for a window starting at firstIndex. With firstIndex 10, index 12 reads
        // keys[2], while index 5 gives -3, which getOrNull turns into null, so itemProvider.keyAt
        // supplies the key.
        val cachedKey = (keyIndexMap.keys as Array<*>).getOrNull(index - keyIndexMap.firstIndex)
        if (cachedKey == null) {
            return itemProvider.keyAt(index)
        } else {
            return cachedKey
        }
    }

    override fun getContentType(index: Int): Any? {
        val wrappedContent = itemProvider.intervals.get(index)
        // The interval's type function gets the offset inside the interval: startIndex 4 and index
        // 6 pass 2.
        return wrappedContent.value.type.invoke(index - wrappedContent.startIndex)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PagerItemProvider2) {
            return false
        }
        return itemProvider == other.itemProvider
    }

    override fun hashCode(): Int = itemProvider.hashCode()

    override fun Item(
        index: Int,
        key: Any?,
        composer: RecomposeComposer,
        changed: Int
    ) {
        composer.startRestartGroup(-462424778)
        val dirty = (if (composer.changed(index)) 4 else 2) or changed or
            (if (composer.changedInstance(key)) 32 else 16) or
            (if (composer.changed(this)) 256 else 128)
        // With changed 0 and nothing changed, dirty is 2 or 16 or 128 = 146, and 146 and 0x93 =
        // 146, so the first argument is false.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            // The flags move key's bits 0x30 down to 0x6 and index's bits 0x6 up to 0x30: dirty
            // 146 yields 2 or 0xc00 or 16.
            PinnableItems.item(
                key,
                index,
                state.pinnedItems,
                ComposableLambdas.rememberLambda(-824725566, ItemContentLambda(this, index, 0), composer),
                composer,
                ((dirty shr 3) and 0xe) or 0xc00 or ((dirty shl 3) and 0x70)
            )
        } else {
            composer.skipToGroupEnd()
        }
        val restartScope = composer.endRestartGroup()
        if (restartScope != null) {
            // The restart observer keeps the caller's original changed, not dirty.
            restartScope.observer = RestartLambda(this, index, key, changed, 2)
        }
    }
}
