package app.timetable

import app.widget.NextRunCard

/** The next-run card under the names its empty-state text (SwitchFunction3 kind 6) reads. */
typealias NextRunCardState = NextRunCard

val NextRunCard.status: Int get() = state
val NextRunCard.dayLabel: String get() = day
