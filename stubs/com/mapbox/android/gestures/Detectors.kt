// Stand-in for the Mapbox gestures library's detectors (com.mapbox.android.gestures, not served
// here). The stand-in map recognises no gestures; the detectors are only the types its gesture
// listeners receive.
package com.mapbox.android.gestures

import android.content.Context

open class MoveGestureDetector(val context: Context)

open class StandardScaleGestureDetector(val context: Context)
