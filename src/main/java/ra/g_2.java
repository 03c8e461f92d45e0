/*
 * Each read asks the superclass for at most 8192 bytes. When the superclass read returns -1, g is
 * set, d() is called once, and later reads return -1 without touching the input. close calls d()
 * only if the end was never reached, then marks the source closed.
 */
package ra;

/**
 * Source that reads until the underlying input is exhausted.
 */
public final class g_2 extends b_2 {
    public boolean g;

    public g_2(h_2 connection) {
        super(connection);
    }

    @Override
    public final long R(za.g_2 sink, long maxByteCount) {
        if (e) {
            throw new IllegalStateException("closed");
        }
        if (g) {
            return -1L;
        }
        // Example: a request for 65536 bytes reads at most 8192 in this call.
        long read = super.R(sink, Math.min(maxByteCount, 8192L));
        if (read == -1) {
            g = true;
            d();
            return -1L;
        }
        return read;
    }

    @Override
    public final void close() {
        if (e) {
            return;
        }
        if (!g) {
            d();
        }
        e = true;
    }
}
