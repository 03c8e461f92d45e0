/*
 * Supplies badge data through BadgeProvider: the count is whatever was last written to the public
 * badgeCount field, and the icon is always 0.
 */
package app.guidance;

import android.content.Context;

import app.cronet.BadgeProvider;

public final class BadgeCounter implements BadgeProvider {

    public int badgeCount;

    @Override
    public int getBadgeIcon(Context context, boolean flag) { return 0; }

    @Override
    public int getBadgeCount(Context context) {
        return this.badgeCount;
    }
}
