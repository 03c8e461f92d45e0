package app.ui2.ui

import androidx.compose.runtime.Composer
import app.drive.DriveViewModel
import app.route.RouteInfo
import app.theme.AppColors

/* The parts ComposeLambda names in app.ui2.ui: the badge sizes, the update card and the lambdas it remembers. */

typealias BadgeSize = app.ui2.CodeBadgeSize

typealias IconSize = app.ui2.IconBadgeSize

/** The cards of ComposeLambda, in the compiled form it calls them (with the composer and changed flags). */
object RouteInfoState {
    /** The update notice (AppComponentsKt.updateNotice): [onOpen] its action, [onDismiss] "Più tardi". */
    @JvmStatic
    fun RouteInfoCard(info: RouteInfo, onOpen: () -> Any?, onDismiss: () -> Any?, composer: Composer, changed: Int) =
        ComposeLambdaCalls.updateNotice(info, onOpen, onDismiss, composer, changed)

    /** A row's trailing chevron; bit 0 of [defaults] leaves [modifier] to its default. */
    @JvmStatic
    fun TrailingIcon(modifier: androidx.compose.ui.Modifier?, composer: Composer, changed: Int, defaults: Int) =
        ComposeLambdaCalls.trailingIcon(modifier, composer, changed, defaults)
}

/** The content of ComposeLambda kind 4's panel: the sheet's handle and "Chiudi" ([onClick]). */
class CardContentLambda(private val colors: AppColors, private val onClick: () -> Any?, private val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = ComposeLambdaCalls.sheetBody(colors, onClick, composer, changed)
}

/** View model actions by [kind]: 1 closes the codici list (its header's back). */
class ViewModelLambda(private val viewModel: DriveViewModel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 1) viewModel.updateState { copy(home = home.copy(codiciQuery = null)) }
    }
}
