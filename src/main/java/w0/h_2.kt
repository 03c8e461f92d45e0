/*
 * R8's name for the cached icon vector of material-icons' Icons.Rounded.Delete (built once on
 * first use by the code that reads it): a holds it once built.
 */
package w0

import androidx.compose.ui.graphics.vector.ImageVector

object h_2 {
    @JvmStatic var a: ImageVector? = null
}
