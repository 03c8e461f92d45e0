/*
 * R8's name for kotlin.collections.CollectionsKt's Iterables part: u0 = collectionSizeOrDefault
 * (the size of a collection, else the default), which the library keeps internal, so its rule is
 * written out here.
 */
package v8

object n_2 {
    @JvmStatic fun u0(items: Iterable<*>, default: Int): Int = if (items is Collection<*>) items.size else default
}
