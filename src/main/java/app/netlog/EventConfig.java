/*
 * Holds the settings for one event: a name, optional group, tag and detail strings, and start and
 * stop callbacks, where a bit mask can null out any optional argument.
 */
package app.netlog;

import app.drive.RouteFingerprint;

public final class EventConfig {

    public final String name;
    public final String group;
    public final String tag;
    public final kotlin.jvm.functions.Function0 onStart;
    public final kotlin.jvm.functions.Function0 onStop;
    public final String detail;

    /** Bits 2, 4, 8, 16 and 64 of {@code flags} replace the matching optional argument with null. */
    public EventConfig(String name, String group, String tag, RouteFingerprint onStart, RouteFingerprint onStop, String detail, int flags) {
        // name has no flag bit, so it is always kept as passed.
        this.name = name;
        // For flags = 6 (2 | 4), group and tag become null while onStart, onStop and detail are
        // kept.
        this.group = (flags & 2) != 0 ? null : group;
        this.tag = (flags & 4) != 0 ? null : tag;
        this.onStart = (flags & 8) != 0 ? null : onStart;
        this.onStop = (flags & 16) != 0 ? null : onStop;
        this.detail = (flags & 0x40) != 0 ? null : detail;
    }

    public static final EventConfigCompanion Companion = new EventConfigCompanion();
}
