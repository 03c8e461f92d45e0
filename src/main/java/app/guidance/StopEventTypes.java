/*
 * Recognizes four stop event names; a null argument throws NullPointerException.
 */
package app.guidance;

public final class StopEventTypes {

    public static final boolean isStopEvent(String t) {
        return t.equals("depart") || t.equals("near") || t.equals("dwell") || t.equals("stop0");
    }
}
