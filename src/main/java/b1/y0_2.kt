/*
 * R8's name for the lazy lists' item-key lambdas (kinds 3 and 4: the codici list's rows, the day
 * list's runs): the key of the item at an index, [key] applied to [items]' element there.
 */
package b1

@Suppress("UNUSED_PARAMETER")
fun y0_2(kind: Int, key: (Any?) -> Any?, items: List<*>): (Int) -> Any = { i -> key(items[i])!! }
