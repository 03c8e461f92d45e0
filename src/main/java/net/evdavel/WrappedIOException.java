/*
 * Unchecked wrapper for an IOException. lastFailure starts as the same exception as firstFailure
 * but, unlike it, can be reassigned.
 */
package net.evdavel;

import java.io.IOException;

public final class WrappedIOException extends RuntimeException {
    public IOException lastFailure;

    public final IOException firstFailure;

    public WrappedIOException(IOException iOException) {
        super(iOException);
        this.firstFailure = iOException;
        this.lastFailure = iOException;
    }
}
