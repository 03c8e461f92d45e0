@file:JvmName("GuidanceContentKt")

package app.map

/*
 * The colours of the drive's large voice button (VoiceAnnouncementButton), packed: its icon when
 * the voice is on (the light surface colour) and when it is off (the panel's text colour).
 */
@JvmField val surfaceColor: Long = y1.t_2.c
@JvmField val textColor: Long = app.theme.ColorTokens.slate
