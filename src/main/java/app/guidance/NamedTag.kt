/*
 * Plain holder of name, rank and meta, compared by identity.
 */
package app.guidance

class NamedTag(val name: String, val rank: Int, val meta: String)
