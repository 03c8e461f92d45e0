/*
 * R8's name for kotlin.collections.CollectionsKt (MutableCollections.kt): x0 = addAll, called
 * as x0(elements, into).
 */
package v8

object r_2 {
    @JvmStatic fun <T> x0(elements: Iterable<T>, into: MutableCollection<in T>): Boolean = into.addAll(elements)
}
