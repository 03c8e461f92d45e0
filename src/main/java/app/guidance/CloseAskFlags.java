/*
 * Flag type with no fields: every instance equals every other, all hash to Boolean.hashCode(true),
 * and each prints the fixed text Flags(closeAsk=true).
 */
package app.guidance;

public final class CloseAskFlags {
    public static final CloseAskFlagsCompanion Companion = new CloseAskFlagsCompanion();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CloseAskFlags)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(true);
    }

    @Override
    public final String toString() {
        return "Flags(closeAsk=true)";
    }
}
