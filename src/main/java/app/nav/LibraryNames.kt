package app.nav

import android.location.Location
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.flow.MutableSharedFlow

/** R8's name for [LocationResult.getLocations]: the fixes of one result, oldest first. */
internal val LocationResult.d: List<Location>
    get() = locations

/** R8's name for [MutableSharedFlow.tryEmit]: hands [value] on without suspending. */
internal fun <T> MutableSharedFlow<T>.d(value: T): Boolean = tryEmit(value)
