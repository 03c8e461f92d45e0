/*
 * A field-free value type in which every instance equals every other instance. equals checks only
 * the type, hashCode returns a fixed number, and toString reports both flags as true.
 */
package app.ui2;

public final class RouteFlags {
    public static final RouteFlagsCompanion Companion = new RouteFlagsCompanion();
    public static final RouteFlags DEFAULT = new RouteFlags();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RouteFlags)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Gives the same constant for every instance, which keeps it consistent with equals.
        return Boolean.hashCode(true) + (Boolean.hashCode(true) * 31);
    }

    @Override
    public final String toString() {
        return "Flags(setaGuida=true, routeCinema=true)";
    }
}
