/*
 * Strokes a list of Compose paths onto a platform canvas with round 2 px strokes, after shifting
 * the origin by offset and scaling by scale. The list is read from the first slot of the tagged
 * value, and every element must be a Compose Path.
 */
package app.ui2

import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidPath
import app.recompose.TaggedValue

class PathStrokeDrawer(private val offset: Int, private val scale: Float, private val pathData: TaggedValue) :
    (Canvas, Paint) -> Unit {
    override fun invoke(canvas: Canvas, paint: Paint) {
        paint.setStyle(Paint.Style.STROKE)
        paint.setStrokeWidth(2f)
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStrokeJoin(Paint.Join.ROUND)
        // Translate runs before scale, so offset stays in unscaled pixels: with offset 4 and scale
        // 2, path point (1, 1) lands at (6, 6).
        canvas.translate(this.offset.toFloat(), this.offset.toFloat())
        canvas.scale(this.scale, this.scale)
        for (pathData in pathData.first as List<*>) {
            if (pathData is Path) {
                canvas.drawPath((pathData as Path).path, paint)
            } else {
                // Paths before a non-Path element have already been stroked when this aborts the
                // draw.
                throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
            }
        }
    }
}

/** The platform path of a Compose path (asAndroidPath, which the loop above checks inline). */
private val Path.path: android.graphics.Path get() = asAndroidPath()
