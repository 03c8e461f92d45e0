/*
 * R8's name for androidx.glance.BitmapImageProvider: d_2(bitmap) is the image provider of a bitmap.
 */
package a5

import android.graphics.Bitmap
import androidx.glance.ImageProvider

fun d_2(bitmap: Bitmap): ImageProvider = ImageProvider(bitmap)
