/*
 * Abstract validation error that keeps its message in a field, returns it from getMessage, and
 * passes 0 to the superclass.
 */
package app.serial;

import app.errors.ValidationException;

public abstract class DecodeException extends ValidationException {
    public final String message;

    public DecodeException(String str) {
        super(str, 0);
        this.message = str;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }
}
