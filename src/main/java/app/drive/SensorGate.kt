package app.drive

import kotlinx.coroutines.flow.MutableStateFlow

/** A gate on the motion sensors the guidance is given: raised (true) while they may rest (the view model's gateFlow). */
typealias SensorGate = MutableStateFlow<Boolean>
