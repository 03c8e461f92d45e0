package app.ui.compose

import app.drive.MapUiState
import app.drive.SpecialsUi
import app.map.ItalianAddressExpander

/* The names ComposeLambda reads off the app's classes, which those classes give otherwise. */

/** The sign's destination written out in full (ItalianAddressExpander.expandAddress). */
fun ItalianAddressExpander.expand(address: String): String = expandAddress(address)

/** The specials list's heading: its note (blank: none). */
val SpecialsUi.header: String get() = note

/** The external sign of the run being driven: the [code] keyed in on the sign's unit and the [destination] it shows. */
class RunSign(val code: String, val destination: String)

/** The route's sign code and its destination (RouteData.destCode, destCodeName). */
val MapUiState.runInfo: RunSign get() = RunSign(route.data?.destCode.orEmpty(), route.data?.destCodeName.orEmpty())
