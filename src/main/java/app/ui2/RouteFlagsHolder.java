package app.ui2;

public abstract class RouteFlagsHolder {
    public static final b1.w1_2 routeFlagsState;

    static {
        RouteFlags.Companion.getClass();
        routeFlagsState = b1.u_2.A(RouteFlags.DEFAULT);
    }
}
