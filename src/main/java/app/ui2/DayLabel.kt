package app.ui2

import app.widget.formatDayLabel
import java.util.Calendar

/** The turno's day as the home's header names it: "Oggi", "Domani" or dd/mm (as the widget's [formatDayLabel]). */
fun dayLabel(date: String): String = formatDayLabel(date, Calendar.getInstance())
