/*
 * R8 merged library statics into this class; the members the code uses are cached icon vectors of
 * material-icons (built once on first use by the code that reads them, null until then):
 * a, Icons.Rounded.Delete; c, Icons.Rounded.PhotoCamera.
 */
package w0

import androidx.compose.ui.graphics.vector.ImageVector

object h_2 {
    @JvmField var a: ImageVector? = null
    @JvmField var c: ImageVector? = null
}
