package app.guidance

import android.location.Location

/** Whether [location] came from a mock provider (isMock from API 31, the older name before). */
@Suppress("DEPRECATION")
fun mockOf(location: Location): Boolean =
    if (android.os.Build.VERSION.SDK_INT >= 31) location.isMock else location.isFromMockProvider
