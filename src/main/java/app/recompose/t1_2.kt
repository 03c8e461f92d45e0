package app.recompose

/** R8's name for the runtime's MutableIntState, as ComposeLambda imports it from here: b1.t1_2. */
typealias t1_2 = b1.t1_2
