package app.validation

/** Checks on Int arguments (sizes, counts, offsets) before they are used. */
object IntValidator {
    /** A size, count or offset may not be negative. */
    @JvmStatic
    fun validate(value: Int) {
        require(value >= 0) { "negative value: $value" }
    }
}
