package app.atomic

/** The counter a [app.callbacks.CountGate] holds: [java.util.concurrent.atomic.AtomicInteger]. */
typealias AtomicCounter = java.util.concurrent.atomic.AtomicInteger
