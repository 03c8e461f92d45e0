package graphics

/** A drawable path: Compose's [androidx.compose.ui.graphics.Path]; [PathFactory.create] makes an empty one. */
typealias Path2 = androidx.compose.ui.graphics.Path

object PathFactory {
    fun create(): Path2 = androidx.compose.ui.graphics.Path()
}
