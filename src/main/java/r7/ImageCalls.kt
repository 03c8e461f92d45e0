/* Glance's Image, for r7.f_2 (Java cannot call the composable under its compiled name). */
package r7

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider

@Composable
fun glanceImage(provider: ImageProvider, modifier: GlanceModifier) {
    Image(provider, null, modifier)
}
