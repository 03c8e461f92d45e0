/*
 * On each pan start, sets the shared Boolean state to false and increments the move counter;
 * onMove returns false, so the move itself is left unconsumed here.
 */
package app.ui2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.maps.plugin.gestures.OnMoveListener

class MapMoveListener(
    private val mapState: MutableState<Boolean>,
    private val moveCount: MutableIntState,
) : OnMoveListener {
    override fun onMove(detector: MoveGestureDetector): Boolean = false
    override fun onMoveBegin(detector: MoveGestureDetector) {
        mapState.value = false
        moveCount.intValue = moveCount.intValue + 1
    }
    override fun onMoveEnd(detector: MoveGestureDetector) {}
}
