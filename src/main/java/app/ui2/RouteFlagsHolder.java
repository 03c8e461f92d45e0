/*
 * Holds one shared MutableState of RouteFlags, set once at class load by passing
 * RouteFlags.DEFAULT to b1.u_2.A.
 */
package app.ui2;

public abstract class RouteFlagsHolder {
    public static final androidx.compose.runtime.MutableState<RouteFlags> routeFlagsState;

    static {
        RouteFlags.Companion.getClass();
        routeFlagsState = b1.u_2.A(RouteFlags.DEFAULT);
    }
}
