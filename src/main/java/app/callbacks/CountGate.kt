package app.callbacks

import java.util.concurrent.atomic.AtomicInteger

/** SwitchLambda kind 0's gate: its action runs only while [counter] stands at zero. */
class CountGate(@JvmField val counter: AtomicInteger)
