package app.offline

/** The rate SpeechRateController applies. */
enum class SpeechRate { FAST, SLOW, NORMAL }
