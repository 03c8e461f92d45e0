/*
 * Holds a mutable elapsed-milliseconds count beside one shared SessionStarter.
 */
package app.map;

public final class ElapsedTimeHolder {
    public static final SessionStarter Companion = new SessionStarter();
    public long elapsedMillis;
}
