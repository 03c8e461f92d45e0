/*
 * R8's name for kotlin.collections.AbstractMap (its toString prints "(this Map)" for a key or
 * value that is the map itself).
 */
package v8

typealias e_2 = AbstractMap<*, *>
