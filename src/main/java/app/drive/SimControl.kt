package app.drive

/** The simulated drive ([GpsSimulatorTask]) of a view model: whether it is feeding fixes now. */
class SimControl {
    @Volatile var running = false
}
