/*
 * Unchecked exception with a fixed message about a prefetch pass deadline and no cause.
 */
package app.offline;

public final class PrefetchDeadlineException extends RuntimeException {
    public PrefetchDeadlineException() {
        super("prefetch pass deadline");
    }
}
