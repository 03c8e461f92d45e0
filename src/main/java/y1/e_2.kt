/* R8's name for androidx.compose.ui.graphics.AndroidImageBitmap: e_2(bitmap) wraps an Android bitmap. */
package y1

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

typealias e_2 = ImageBitmap

fun e_2(bitmap: Bitmap): ImageBitmap = bitmap.asImageBitmap()
