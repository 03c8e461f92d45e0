/*
 * Copies a NavigationEvent's touch coordinates, progress, swipe edge and frame time once, at
 * construction, into read-only fields; toString lists all five.
 */
package app.main

import app.navigation.NavigationEvent

class BackEvent2(navigationEvent: NavigationEvent) {
   val touchX: Float = navigationEvent.touchX
   val touchY: Float = navigationEvent.touchY
   val progress: Float = navigationEvent.progress
   val swipeEdge: Int = navigationEvent.swipeEdge
   val frameTimeMillis: Long = navigationEvent.frameTimeMillis

   override fun toString(): String {
      return "BackEventCompat(touchX=" + touchX + ", touchY=" + touchY + ", progress=" + progress + ", swipeEdge=" + swipeEdge + ", frameTimeMillis=" + frameTimeMillis + ")"
   }
}
