/*
 * Lazy-list item that emits RouteCamsCaption for the route and stopTime; kind is fixed per
 * instance, and any value other than 0 shows only the caption.
 */
package app.map

import b1.*
import app.ui.compose3.RouteCamsCaption
import it.arriva.pilot.data.RouteData

/**
 * Lazy-list item with the route caption; for [kind] 0 two more layout elements follow it.
 */
class RouteListItem(
  val route: RouteData,
  val stopTime: Long,
  val kind: Int,
) : Function3<d0.c_2, b1.n0_2, Int, Unit> {
  override fun invoke(p1: d0.c_2, p2: b1.n0_2, p3: Int): Unit {
    if (kind == 0) return invoke0(p1, p2, p3)
    return invoke1(p1, p2, p3)
  }

  private fun invoke0(scope: d0.c_2, composer: b1.n0_2, changed: Int): Unit {
    // When this guard on changed fails, the whole body is skipped and composer.V() runs instead;
    // both branches use the same check.
    if (composer.S(changed and 1, (changed and 0x11) != 16)) {
      RouteCamsCaption(route, stopTime, composer, 0)
      val modifier = r1.l_2.a
      b0.b_2.f(composer, b0.i2_2.e(modifier, 8))
      b0.b_2.f(composer, b0.b_2.s(modifier))
    } else composer.V()
  }

  private fun invoke1(scope: d0.c_2, composer: b1.n0_2, changed: Int): Unit {
    if (composer.S(changed and 1, (changed and 0x11) != 16)) {
      RouteCamsCaption(route, stopTime, composer, 0)
    } else composer.V()
  }
}
