package initializers

import androidx.compose.ui.graphics.vector.ImageVector
import app.core.TaggedDelegate
import vector.VectorBuilder

/**
 * Builds the icon of TaggedValue kind 24 (selector 20) with the app's icon builder: each path-data
 * string becomes one stroked path of a 24 × 24 icon, as PathStrokeDrawer draws the same paths.
 */
class PathInitializer(private val kind: Int, private val paths: Array<String>) : () -> ImageVector {
    override fun invoke(): ImageVector {
        val icon = TaggedDelegate("")
        for (pathData in paths) {
            icon.addStrokedPath(pathData)
        }
        return (icon.payload as VectorBuilder).build()
    }
}
