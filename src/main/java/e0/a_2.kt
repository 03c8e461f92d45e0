/* The speed cameras' pulse ring's update gate (MapPulseController.pulseState): whether the ring has started, and its last update's time (ms). */
package e0

class a_2 {
    var started = false
    var lastMs = 0L
}
