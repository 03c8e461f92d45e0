/*
 * Holds an update failure's message, a retry flag and a numeric code.
 */
package app.update

class UpdateError(
    val err: String = "",
    val retryable: Boolean,
    val code: Int = 0,
)
