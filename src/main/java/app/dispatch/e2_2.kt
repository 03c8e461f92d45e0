package app.dispatch

/** R8's name for foundation's RowScope, as ComposeLambda imports it from here: b0.e2_2. */
typealias e2_2 = b0.e2_2
