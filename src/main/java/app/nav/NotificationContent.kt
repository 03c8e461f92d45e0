/*
 * Immutable notification data whose toString labels itself NotifContent and lists every field.
 */
package app.nav

data class NotificationContent(
    val title: String,
    val text: String,
    val sub: String,
    val progress: Int,
    val big: String,
    val ask: Boolean,
) {
    override fun toString(): String =
        "NotifContent(title=$title, text=$text, sub=$sub, progress=$progress, big=$big, ask=$ask)"
}
