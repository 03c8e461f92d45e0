package app.anim

/** A value that moves toward its target over time (the compass needle the guidance shows); [currentValue] is where it is now, null before the first target. */
fun interface Animator {
    fun currentValue(): Number?
}
