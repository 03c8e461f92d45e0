/*
 * Pairs window bounds with a display density and compares both by value.
 */
package window.metrics

import android.graphics.Rect
import androidx.annotation.FloatRange
import window.bounds.BoundsRect

class WindowMetrics(
    private val _bounds: BoundsRect,
    @FloatRange(from = 0.0) val density: Float,
) {
  constructor(
      bounds: Rect,
      @FloatRange(from = 0.0) density: Float,
  ) : this(BoundsRect(bounds), density)

  /**
   * Each read builds a new Rect from the stored bounds, so changing the returned Rect does not
   * alter this object.
   */
  val bounds: Rect
    get() = Rect(_bounds.left, _bounds.top, _bounds.right, _bounds.bottom)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Requires the exact same class, so a subclass instance never equals a WindowMetrics.
    if (javaClass != other?.javaClass) return false
    other as WindowMetrics
    if (_bounds != other._bounds) return false
    return density == other.density
  }

  override fun hashCode(): Int {
    val result = _bounds.hashCode() * 31
    return density.hashCode() + result
  }

  override fun toString() = "WindowMetrics(_bounds=$_bounds, density=$density)"
}
