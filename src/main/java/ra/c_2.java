/*
 * Each write emits the byte count through out.I, a CRLF, the bytes themselves and another CRLF to
 * the connection's output. close writes the terminating chunk "0\r\n\r\n", replaces d.e with
 * x_2.d, calls a() then b() on the previous value, and sets the connection's field a to 3.
 */
package ra;

import za.k;
import za.t_2;
import za.x_2;

/**
 * Sink that writes each piece of data as one chunk of chunked
 * transfer-encoding.
 */
public final class c_2 implements t_2 {
    public final k d;
    public final h_2 f;
    public boolean e;

    public c_2(h_2 connection) {
        this.f = connection;
        za.h_2 out = (za.h_2) connection.e;
        this.d = new k(out.a());
    }

    @Override
    public final void C(za.g_2 source, long byteCount) {
        za.h_2 out = (za.h_2) f.e;
        if (e) {
            throw new IllegalStateException("closed");
        }
        // A zero-length write returns early, because a chunk of size zero would be the terminator
        // and end the body.
        if (byteCount == 0L) {
            return;
        }
        out.I(byteCount);
        out.D("\r\n");
        out.C(source, byteCount);
        out.D("\r\n");
    }

    @Override
    public final x_2 a() {
        return d;
    }

    @Override
    public final synchronized void close() {
        // close is idempotent: a second call returns without writing another terminator.
        if (e) {
            return;
        }
        e = true;
        za.h_2 out = (za.h_2) f.e;
        out.D("0\r\n\r\n");

        x_2 delegate = d.e;
        d.e = x_2.d;
        delegate.a();
        delegate.b();

        f.a = 3;
    }

    @Override
    public final synchronized void flush() {
        // flush after close is a no-op and does not throw.
        if (e) {
            return;
        }
        ((za.h_2) f.e).flush();
    }
}
