// Stand-in for the Mapbox SDK's com.mapbox.common.MapboxOptions (not served here): holds the
// access token the app sets; empty until then.
package com.mapbox.common

object MapboxOptions {
    @JvmStatic
    var accessToken: String = ""
}
