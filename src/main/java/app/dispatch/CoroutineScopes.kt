package app.dispatch

import app.drive.AdcCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow

/** The end-of-run cards posted outside a view model (TrackingLoop kind 5); nothing posts one yet. */
object CoroutineScopes {
    val scope = MutableSharedFlow<AdcCard>(extraBufferCapacity = 1)
}

/** The dispatcher on which the update's progress is published (loadVersion). */
object AppDispatchers {
    val dispatcher = Dispatchers.Main
}
