package b1

/** R8's name of the app's merged () -> Any? group; the home's run tap (TurnoRunItem) makes its kind 10. */
typealias i0_2 = app.recompose.DispatchLambda
