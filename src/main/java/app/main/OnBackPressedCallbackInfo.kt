/*
 * Wraps a BackCallback as WidgetSupport(28) with equality based only on the wrapped callback. Two
 * wrappers of one callback are therefore equal and hash alike.
 */
package app.main

import app.backpress.BackCallback
import app.widget2.WidgetSupport

class OnBackPressedCallbackInfo(val callback: BackCallback) : WidgetSupport(28) {

   override fun equals(other: Any?): Boolean {
      if (this !== other) {
         if (other is OnBackPressedCallbackInfo) {
            if (callback == other.callback) {
               return true
            }
         }
         return false
      }
      return true
   }

   override fun hashCode(): Int {
      return callback.hashCode() * 31
   }

   override fun toString(): String {
      // Owner is always printed as null.
      return "OnBackPressedCallbackInfo(callback=" + callback + ", owner=null)"
   }
}
