package app.ui2

/**
 * GNSS reception as the status chip grades it: fewer than four satellites heard, or the mean C/N0
 * of the four strongest below 30, 30 to 35, or 35 dB-Hz and above.
 */
enum class SignalQuality { SEARCH, WEAK, GOOD, TOP }
