package app.session;

import java.util.concurrent.CancellationException;

/** Cancellation raised when a deadline has already run out; carries the hash of the timed block. */
public final class SessionTimeoutException extends CancellationException {
    /**
     * Hash of the block that timed out, shown by toString.
     */
    public final int code;
    public final String message;

    public SessionTimeoutException(String message, int code) {
        super(message);
        this.message = message;
        this.code = code;
    }

    /**
     * Returns without capturing a stack, so creation is cheap and the trace is empty.
     */
    @Override
    public final Throwable fillInStackTrace() { return this; }

    @Override
    public final String getMessage() { return message; }

    /**
     * Example output: TimeoutCancellationException(Timed out immediately, 42).
     */
    @Override
    public final String toString() { return d8.a_2.q(new StringBuilder("TimeoutCancellationException(").append(message).append(", "), code, ')'); }
}
