package app.guidance

/** Departure countdown for a stop: departure time, go state, sigla and destination. */
data class CountdownUi(val depMs: Long, val go: Boolean, val sigla: String, val dest: String)
