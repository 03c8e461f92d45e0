/*
 * Mutable x, y, z triple of doubles, all starting at zero.
 */
package app.nav.pdr;

public final class Vector3 {
    public double x;
    public double y;
    public double z;
}
