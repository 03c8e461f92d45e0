/*
 * R8's name for a class of material icon getters (Icons.Rounded.*, each vector built once and
 * cached): b is the cedola card's document icon (CedolaCardContent, the home with no turno), d
 * the route sheet's "Termina la guida" (RouteStopsContent).
 */
package w0

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material.icons.rounded.Place
import androidx.compose.ui.graphics.vector.ImageVector

object i_2 {
    @JvmStatic fun b(): ImageVector = Icons.Rounded.Description
    @JvmStatic fun d(): ImageVector = Icons.Rounded.Stop
    /** c: a place found by the search (ComposeLambda kind 6). */
    @JvmStatic fun c(): ImageVector = Icons.Rounded.Place
}
