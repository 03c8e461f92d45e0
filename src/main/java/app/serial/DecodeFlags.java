/*
 * Holds three mutable decoding switches, each false until it is set.
 */
package app.serial;

public final class DecodeFlags {
    public boolean isCoerce;
    public boolean isIgnoreUnknown;
    public boolean isLenient;
}
