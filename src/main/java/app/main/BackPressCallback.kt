/*
 * Adapts a BackCallback to a NavigationHandler and routes each back gesture by callback.kind. A
 * completed press on kind 0 runs the BackHandlerState's onBack; on any other kind it calls fail()
 * on an HttpHandle target. Start, progress and cancel only cast-check a kind 0 target.
 */
package app.main

import app.backhandler.BackHandlerState
import app.backpress.BackCallback
import app.navigation.NavigationEvent
import app.navigation.NavigationHandler
import net.http.HttpHandle

class BackPressCallback(val callback: BackCallback, info: OnBackPressedCallbackInfo) : NavigationHandler() {
   val flag: Boolean

   init {
      this.info = info
      // Enabled is copied once here, so this handler does not pick up later changes to
      // callback.enabled.
      this.enabled = callback.enabled
      this.flag = true
   }

   override fun handleOnBackCancelled() {
      when (callback.kind) {
         // Only type-checks the target; nothing else to do here.
         0 -> callback.target as BackHandlerState
         else -> {}
      }
   }

   override fun handleOnBackPressed() {
      when (callback.kind) {
         0 -> (callback.target as BackHandlerState).onBack.invoke()
         else -> (callback.target as HttpHandle).fail()
      }
   }

   override fun handleOnBackProgressed(event: NavigationEvent) {
      BackEvent2(event)
      when (callback.kind) {
         0 -> callback.target as BackHandlerState
         else -> {}
      }
   }

   override fun handleOnBackStarted(event: NavigationEvent) {
      BackEvent2(event)
      when (callback.kind) {
         0 -> callback.target as BackHandlerState
         else -> {}
      }
   }
}
