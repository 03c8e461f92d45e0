/*
 * Matches a moment in time against three fixed daily windows, each a Triple of start minute, end
 * minute and a flag, and returns the window it falls in.
 */
package app.guidance;

import app.core.MathUtil;
import kotlin.Triple;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public abstract class BlackoutSchedule {

    public static final List windows;

    static {
        // In minutes of day, 450 to 510 is 07:30 to 08:30; the windows do not overlap, so at most
        // one can match.
        Triple[] entries = new Triple[]{
                new Triple(450, 510, Boolean.TRUE),
                new Triple(750, 840, Boolean.FALSE),
                new Triple(930, 1005, Boolean.FALSE)
        };
        windows = MathUtil.listOf(entries);
    }

    // Returns the window containing the given time (minutes of day), none on Sundays.
    public static Triple findWindow(long timeMs, Calendar calendar) {
        calendar.setTimeInMillis(timeMs);
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return null;
        }
        int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        Iterator iterator = windows.iterator();
        while (iterator.hasNext()) {
            Triple window = (Triple) iterator.next();
            // The start is inclusive and the end exclusive: 08:15 gives 495 and matches the first
            // window, while 08:30 gives 510 and matches none.
            if (minuteOfDay >= ((Number) window.getFirst()).intValue() && minuteOfDay < ((Number) window.getSecond()).intValue()) {
                return window;
            }
        }
        return null;
    }
}
