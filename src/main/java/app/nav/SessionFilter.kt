package app.nav

/** Which cached nav log sessions an upload step may take: the active one, the others, or any. */
enum class SessionFilter { ACTIVE, OTHERS, ALL }
