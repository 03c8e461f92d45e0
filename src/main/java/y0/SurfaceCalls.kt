/* The composable call that y0.z_2 hands on to: Surface takes value classes (mangled JVM name), so Java cannot call it by name. */
package y0

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

@Composable
fun materialSurface(modifier: Modifier, shape: Shape, color: Long, elevation: Float, border: BorderStroke?, content: @Composable () -> Unit) =
    Surface(modifier, shape, Color(color.toULong()), shadowElevation = elevation.dp, border = border, content = content)
