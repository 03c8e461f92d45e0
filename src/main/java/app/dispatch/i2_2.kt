package app.dispatch

/** R8's name for foundation's SizeKt, as ComposeLambda imports it from here: b0.i2_2. */
typealias i2_2 = b0.i2_2
