package app.main

import android.net.Uri
import app.observe.ChangeObserver
import app.result.ResultCallback
import app.snapshot.Disposable
import app.snapshot.ObserverState
import app.tasks.FailureListener
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.mapbox.bindgen.Expected
import com.mapbox.common.crypto.PublicKeyImpl
import com.mapbox.common.location.GoogleDeviceLocationProvider
import com.mapbox.maps.CameraChanged
import com.mapbox.maps.CameraChangedCallback
import com.mapbox.maps.CameraChangedCoalesced
import com.mapbox.maps.CameraChangedCoalescedCallback
import com.mapbox.maps.MapController
import com.mapbox.maps.MapIdle
import com.mapbox.maps.MapIdleCallback
import com.mapbox.maps.MapLoaded
import com.mapbox.maps.MapLoadedCallback
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.MapLoadingErrorDelegate
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.MapboxMapRecorder
import com.mapbox.maps.NativeObserver
import com.mapbox.maps.PlaybackFinished
import com.mapbox.maps.RenderFrameFinished
import com.mapbox.maps.RenderFrameFinishedCallback
import com.mapbox.maps.RenderFrameStarted
import com.mapbox.maps.RenderFrameStartedCallback
import com.mapbox.maps.SourceAdded
import com.mapbox.maps.SourceAddedCallback
import com.mapbox.maps.SourceDataLoaded
import com.mapbox.maps.SourceDataLoadedCallback
import com.mapbox.maps.SourceRemoved
import com.mapbox.maps.SourceRemovedCallback
import com.mapbox.maps.StyleDataLoaded
import com.mapbox.maps.StyleDataLoadedCallback
import com.mapbox.maps.StyleImageMissing
import com.mapbox.maps.StyleImageMissingCallback
import com.mapbox.maps.StyleImageRemoveUnused
import com.mapbox.maps.StyleImageRemoveUnusedCallback
import com.mapbox.maps.StyleLoaded
import com.mapbox.maps.StyleLoadedCallback
import com.mapbox.maps.debugoptions.DebugOptionsController
import com.mapbox.maps.extension.style.types.PromoteId
import com.mapbox.maps.plugin.MapPluginRegistry
import com.mapbox.maps.plugin.annotation.AnnotationManagerImpl
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapIdleListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener
import com.mapbox.maps.plugin.delegates.listeners.OnRenderFrameFinishedListener
import com.mapbox.maps.plugin.delegates.listeners.OnRenderFrameStartedListener
import com.mapbox.maps.plugin.delegates.listeners.OnSourceAddedListener
import com.mapbox.maps.plugin.delegates.listeners.OnSourceDataLoadedListener
import com.mapbox.maps.plugin.delegates.listeners.OnSourceRemovedListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleDataLoadedListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleImageMissingListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleImageUnusedListener
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener
import com.mapbox.maps.plugin.scalebar.ScaleBarPluginImpl
import it.arriva.pilot.MainActivity
import net.melroro.HttpCall
import net.http.CallListener
import net.http.ListenerFactory
import java.lang.reflect.Constructor
import java.security.Signature

// One class serving many callback types; kind selects the behaviour where an interface is shared.
class CallbackDispatcher(val kind: Int, val target: Any) : ObjectConstructor<Any?>, Expected.Transformer<Any?, Any?>,
   FailureListener, CameraChangedCoalescedCallback, MapLoadingErrorDelegate, PlaybackFinished, MapIdleCallback,
   StyleImageMissingCallback, MapLoadedCallback, StyleImageRemoveUnusedCallback, RenderFrameFinishedCallback,
   SourceRemovedCallback, StyleDataLoadedCallback, CameraChangedCallback, RenderFrameStartedCallback,
   StyleLoadedCallback, SourceAddedCallback, SourceDataLoadedCallback, ResultCallback<Any?>, ListenerFactory,
   Disposable {

   /**
    * Target must be a ChangeObserver. The observer collection is reassigned under
    * ObserverState.lock, and notifyChanged runs after the lock is released, so nothing it triggers
    * runs while the lock is held. Removing an absent observer still notifies.
    */
   override fun dispose() {
      val observer = target as ChangeObserver
      synchronized(ObserverState.lock) {
         ObserverState.observers = ObserverState.observers.minus(observer)
      }
      ObserverState.notifyChanged()
   }

   override fun onResult(result: Any?) {
      // The Uri? cast lets a null result through to handleUriResult.
      MainActivity.handleUriResult(target as MainActivity, result as Uri?)
   }

   override fun create(call: HttpCall): CallListener {
      // The call is ignored: every call gets the same listener, the target itself.
      return target as CallListener
   }

   override fun construct(): Any? {
      // Kind 1 expects a Constructor target; every other kind a Class.
      when (kind) {
         1 -> return ConstructorConstructor.s(target as Constructor<*>)
         else -> return ConstructorConstructor.e(target as Class<*>)
      }
   }

   override fun onFailure(e: Exception) {
      // Ignores kind; the target must be a GoogleDeviceLocationProvider.
      GoogleDeviceLocationProvider.g(target as GoogleDeviceLocationProvider, e)
   }

   override fun invoke(input: Any?): Any? {
      // Kind 3 pairs a java.security.Signature target with a crypto Signature input; other kinds
      // expect a PromoteId target and String input.
      when (kind) {
         3 -> return PublicKeyImpl.a(target as Signature, input as com.mapbox.common.crypto.Signature)
         else -> return PromoteId.a(target as PromoteId, input as String)
      }
   }

   override fun run() {
      // Ignores kind; the target must be a function taking no arguments.
      MapboxMapRecorder.a(target as () -> Unit)
   }

   override fun sendMapLoadingError(error: MapLoadingError) {
      // Kind 6 expects a NativeObserver target; other kinds a MapboxMap.
      when (kind) {
         6 -> MapboxMap.t(target as NativeObserver, error)
         else -> MapboxMap.v(target as MapboxMap, error)
      }
   }

   override fun run(changed: CameraChanged) {
      // Single-purpose callbacks like this one ignore kind; a dispatcher used here must hold the
      // matching listener type, or the cast throws ClassCastException.
      NativeObserver.e(target as OnCameraChangeListener, changed)
   }

   override fun run(coalesced: CameraChangedCoalesced) {
      // Kind 5 expects a MapPluginRegistry, kind 21 a DebugOptionsController, any other kind a
      // ScaleBarPluginImpl.
      when (kind) {
         5 -> MapController.b(target as MapPluginRegistry, coalesced)
         21 -> DebugOptionsController.a(target as DebugOptionsController, coalesced)
         else -> ScaleBarPluginImpl.a(target as ScaleBarPluginImpl, coalesced)
      }
   }

   override fun run(idle: MapIdle) {
      NativeObserver.l(target as OnMapIdleListener, idle)
   }

   override fun run(loaded: MapLoaded) {
      NativeObserver.k(target as OnMapLoadedListener, loaded)
   }

   override fun run(finished: RenderFrameFinished) {
      NativeObserver.j(target as OnRenderFrameFinishedListener, finished)
   }

   override fun run(started: RenderFrameStarted) {
      NativeObserver.h(target as OnRenderFrameStartedListener, started)
   }

   override fun run(added: SourceAdded) {
      NativeObserver.d(target as OnSourceAddedListener, added)
   }

   override fun run(loaded: SourceDataLoaded) {
      // Kind 20 expects an OnSourceDataLoadedListener; other kinds an AnnotationManagerImpl.
      when (kind) {
         20 -> NativeObserver.f(target as OnSourceDataLoadedListener, loaded)
         else -> AnnotationManagerImpl.b(target as AnnotationManagerImpl, loaded)
      }
   }

   override fun run(removed: SourceRemoved) {
      NativeObserver.m(target as OnSourceRemovedListener, removed)
   }

   override fun run(loaded: StyleDataLoaded) {
      NativeObserver.i(target as OnStyleDataLoadedListener, loaded)
   }

   override fun run(missing: StyleImageMissing) {
      NativeObserver.a(target as OnStyleImageMissingListener, missing)
   }

   override fun run(unused: StyleImageRemoveUnused) {
      NativeObserver.c(target as OnStyleImageUnusedListener, unused)
   }

   override fun run(loaded: StyleLoaded) {
      NativeObserver.b(target as OnStyleLoadedListener, loaded)
   }
}
