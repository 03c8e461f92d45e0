/*
 * Holds a kind and a text, with value equality from the data class.
 */
package app.guidance

data class Chip(val kind: String, val text: String)
