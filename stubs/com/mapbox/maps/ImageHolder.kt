// Stand-in for the Mapbox Maps SDK's ImageHolder (not served here): an image given as a bitmap
// or as a drawable resource id.
package com.mapbox.maps

import android.graphics.Bitmap

class ImageHolder private constructor(val drawableId: Int?, val bitmap: Bitmap?) {
    companion object {
        @JvmStatic
        fun from(bitmap: Bitmap): ImageHolder = ImageHolder(null, bitmap)

        @JvmStatic
        fun from(drawableId: Int): ImageHolder = ImageHolder(drawableId, null)
    }
}
