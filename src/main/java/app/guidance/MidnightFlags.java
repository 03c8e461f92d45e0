/*
 * Stateless marker with a companion: any two instances are equal, share the hash
 * Boolean.hashCode(true) and print midnight=true.
 */
package app.guidance;

public final class MidnightFlags {

    public static final MidnightFlagsCompanion Companion = new MidnightFlagsCompanion();

    public MidnightFlags() {
    }

    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof MidnightFlags)) return false;
        return true;
    }

    public final int hashCode() {
        return Boolean.hashCode(true);
    }

    public final String toString() {
        return "Flags(midnight=true)";
    }
}
