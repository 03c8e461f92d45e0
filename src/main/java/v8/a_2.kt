/*
 * R8's name for kotlin.collections.AbstractCollection (its toString prints "(this Collection)"
 * for an element that is the collection itself).
 */
package v8

typealias a_2 = AbstractCollection<*>
