/*
 * Holds two ints packed into one long, first in the high 32 bits and second in the low 32.
 * Equality and hashing use that long.
 */
package util.collections;

public final class IntPair {
    public final long packed;

    public IntPair(long packed) {
        this.packed = packed;
    }

    public static long pack(int first, int second) {
        // The mask stops a negative second from sign-extending over first: pack(1, -1) is
        // 0x00000001FFFFFFFF.
        return (second & 4294967295L) | (((long) first) << 32);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof IntPair) && this.packed == ((IntPair) obj).packed;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.packed);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("(");
        builder.append((int) (this.packed >> 32));
        builder.append(", ");
        return d8.a_2.q(builder, (int) (this.packed & 4294967295L), ')');
    }
}
