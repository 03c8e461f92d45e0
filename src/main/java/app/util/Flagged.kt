package app.util

/** A value with a flag about it (e.g. a deviation zone and whether it is met for the first time). */
class Flagged<T>(val value: T, val flag: Boolean)
