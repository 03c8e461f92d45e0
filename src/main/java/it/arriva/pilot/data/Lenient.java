/*
 * Singleton that exposes one process-wide AtomicInteger, dropped, which starts at zero and is
 * shared through both INSTANCE and the static field.
 */
package it.arriva.pilot.data;

import java.util.concurrent.atomic.AtomicInteger;

public final class Lenient {
    public static final Lenient INSTANCE = new Lenient();
    public static final AtomicInteger dropped = new AtomicInteger(0);
    public static final int $stable = 8;

    private Lenient() {
    }

    public final AtomicInteger getDropped() {
        return dropped;
    }
}
