/*
 * Holds a long value and a source; close() passes f()'s cast source to ma.b_2.c.
 */
package la;

import java.io.Closeable;

/** {@code d} selects which source type {@code f()} casts to. */
public final class j0_2 implements Closeable {
    public final int d;
    public final long e;
    public final za.i_2 f;

    public j0_2(long length, za.i_2 source, int type) {
        d = type;
        e = length;
        f = source;
    }

    @Override
    public final void close() {
        ma.b_2.c(f());
    }

    /**
     * Both branches return e, so the result is the same whatever d holds.
     */
    public final long d() {
        switch (d) {
            case 0:
                return e;
            default:
                return e;
        }
    }

    public final za.i_2 f() {
        switch (d) {
            case 0:
                return (za.g_2) f;
            default:
                // Any d other than 0 casts to za.p_2; a source of the other type fails with
                // ClassCastException, in close() too.
                return (za.p_2) f;
        }
    }
}
