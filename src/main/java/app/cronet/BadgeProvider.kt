package app.cronet

import android.content.Context

/**
 * What a badge source answers: the icon of its badge ([flag] as its implementer reads it) and the
 * count shown on it. BadgeCounter (the stand detector's counter of held fixes) implements it.
 */
interface BadgeProvider {
    fun getBadgeIcon(context: Context, flag: Boolean): Int
    fun getBadgeCount(context: Context): Int
}
