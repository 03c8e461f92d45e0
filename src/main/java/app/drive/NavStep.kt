package app.drive

/**
 * The step NavHost shows: the first-run setup steps (splash, onboarding pages, driver's name,
 * consent), then home, or the map while a journey is under way or the map was asked for.
 */
enum class NavStep { SPLASH, ONBOARD, WELCOME, CONSENT, HOME, MAP }
