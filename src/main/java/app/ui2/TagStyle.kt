package app.ui2

/**
 * The pill of a tag beside a sign code (LineBadges.RouteTag): Urban for a stop passed through
 * ("PASSA PER"), Brand, the company's strong teal, for a run that goes on ("PROSEGUE").
 */
enum class TagStyle(val tone: StatusTone) { Urban(StatusTone.Info), Brand(StatusTone.Strong) }
