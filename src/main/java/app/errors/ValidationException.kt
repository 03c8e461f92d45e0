/*
 * An IllegalArgumentException subtype; the overload taking an Int code passes only the message to
 * the superclass.
 */
package app.errors

open class ValidationException : IllegalArgumentException {
    constructor(message: String) : super(message)
    constructor(message: String?, code: Int)
        : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

}
