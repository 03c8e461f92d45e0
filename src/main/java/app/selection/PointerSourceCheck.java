/*
 * Decides from a pointer event whether its input came from a mouse, a touchpad or pointers of tool
 * type 2. Only the first pointer of another tool type is ever checked.
 */
package app.selection;

import android.view.InputDevice;
import android.view.InputEvent;

import app.gesture.PointerChange;
import app.gesture.PointerEventSource;

import com.mapbox.maps.module.telemetry.a_2;

import java.util.Collection;
import java.util.List;

public abstract class PointerSourceCheck {
    public static final a_2 telemetry = TelemetryHolder.shared;

    // True when every pointer has tool type 2, or the first other pointer's event comes from a mouse or a touchpad.
    public static final boolean isMouseOrStylus(PointerEventSource pointerEventSource) {
        Object pointers = pointerEventSource.pointers;
        int size = ((Collection) pointers).size();
        // Pointers of tool type 2 are skipped, so an empty list, or one holding only such
        // pointers, falls through to true.
        for (int i = 0; i < size; i++) {
            if (((PointerChange) ((List) pointers).get(i)).toolType == 2) {
                continue;
            }
            InputEvent event = pointerEventSource.nextEvent();
            // The first pointer not of type 2 settles the answer: a mouse event passes, and
            // otherwise a touchpad event passes. A null event fails either test.
            if (event == null || !event.isFromSource(InputDevice.SOURCE_MOUSE)) {
                InputEvent event1 = pointerEventSource.nextEvent();
                if (event1 == null || !event1.isFromSource(InputDevice.SOURCE_TOUCHPAD)) {
                    return false;
                }
            }
            break;
        }
        return true;
    }
}
