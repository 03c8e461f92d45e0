/*
 * A NavigationHandler that ignores attach, start and progress events and forwards onBackInvoked to
 * owner.listener(); it is created disabled, with the given BackHandlerInfo.
 */
package app.navigation

import app.mapstyle.BackHandlerInfo
import app.mapstyle.Controller
import app.navigationevents.BackNavigationEvent
import app.navigationevents.NavigationHandler

internal class NavigationListener(
    private val owner: Controller,
    backHandlerInfo: BackHandlerInfo,
    ) :
    NavigationHandler() {

    override fun onAttach() {
    }

    override fun onStarted(navigationEvent: BackNavigationEvent) {
    }

    override fun onNavigationEvent(navigationEvent: BackNavigationEvent) {
    }

    init {
        info = backHandlerInfo
        isEnabled = false
    }

    override fun onBackInvoked() =
        owner.listener()
}
