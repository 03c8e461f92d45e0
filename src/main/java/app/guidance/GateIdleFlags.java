/*
 * Stateless marker: every instance equals every other, hashes to Boolean.hashCode(true) and prints
 * gateIdle=true, so instances are interchangeable.
 */
package app.guidance;

public final class GateIdleFlags {

    public static final GateIdleFlagsCompanion Companion = new GateIdleFlagsCompanion();

    public GateIdleFlags() {
    }

    public final boolean equals(Object o) {
        if (this != o) {
            return o instanceof GateIdleFlags;
        } else {
            return true;
        }
    }

    public final int hashCode() {
        return Boolean.hashCode(true);
    }

    public final String toString() {
        return "Flags(gateIdle=true)";
    }
}
