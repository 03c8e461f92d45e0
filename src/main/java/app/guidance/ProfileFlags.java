/*
 * Flag set with one profile flag on, carrying no fields, so every instance is equal to every
 * other.
 */
package app.guidance;

/** Flag set with the single profile flag on; all instances are equal. */
public final class ProfileFlags {

    public static final ProfileFlagsCompanion Companion = new ProfileFlagsCompanion();

    public ProfileFlags() {}

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ProfileFlags)) {
            return false;
        }

        // Any ProfileFlags is equal, since there is no per-instance state.
        return true;
    }

    @Override
    public final int hashCode() {
        // Constant hash, consistent with every instance being equal.
        return Boolean.hashCode(true);
    }

    @Override
    public final String toString() {
        return "Flags(profile=true)";
    }
}
