/*
 * Draws a dialog's button row in a row scope: either a cancel and a no button, or a single done
 * button, picked by a mode fixed at construction. Each action is read with composer.P. It is
 * rebuilt and passed to composer.m0 only when a check on its captured view or view model is true,
 * or when the read value is b1.n_2.a.
 */
package app.map

import b1.*
import android.view.View
import app.drive.DriveViewModel
import app.ui2.ScreenActions
import app.ui2.showActionButton
import app.ui2.showActionRow
import app.ui2.showIconButton

/**
 * Button row of a dialog: mode 0 shows "Annulla" and "No", mode 1 shows "Fatto".
 */
class DialogButtonContent : i9.f_2<Any?, Any?, Any?, Any?> {
	@JvmField val mode: Int
	@JvmField val view: View
	@JvmField val state: DriveViewModel

	/**
	 * Argument order picks the mode: (view, state) gives 1, the done button.
	 */
	constructor(view: View, state: DriveViewModel) {
		mode = 1
		this.view = view
		this.state = state
	}

	/**
	 * (state, view) gives 0, the cancel and no buttons, so swapping the arguments at a call site
	 * changes the layout.
	 */
	constructor(state: DriveViewModel, view: View) {
		mode = 0
		this.state = state
		this.view = view
	}

	override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
		val rowScope = scope as b0.e2_2
		val composer = composerArg as b1.n0_2
		var changed = changedArg as Int
		// With bits 2 and 4 both clear, one of them is set from composer.f(rowScope). For example,
		// changed 0 and a true result give 4, then (4 and 0x13) is 0, not 18, so the buttons are
		// drawn.
		if ((changed and 6) == 0) {
			changed = changed or if (composer.f(rowScope)) 4 else 2
		}
		// Skips the content when nothing it depends on has changed
		if (composer.S(changed and 1, (changed and 0x13) != 18)) {
			if (mode == 0) {
				val state = this.state
				val stateChanged = composer.h(state)
				var cancelAction = composer.P()
				val empty = b1.n_2.a
				if (stateChanged || cancelAction === empty) {
					cancelAction = ScreenActions(state, 10)
					composer.m0(cancelAction)
				}
				showIconButton("Annulla", cancelAction as i9.a_2<Any?>, rowScope.b(true), null, null, false, composer, 6, 120)
				val view = this.view
				val dependenciesChanged = composer.h(view) or composer.h(state)
				var noAction = composer.P()
				if (dependenciesChanged || noAction === empty) {
					noAction = DialogActions(view, state, 10)
					composer.m0(noAction)
				}
				showActionButton("No", noAction as i9.a_2<Any?>, rowScope.b(true), true, false, composer, 3078)
			} else {
				val view = this.view
				val viewChanged = composer.h(view)
				val state = this.state
				val dependenciesChanged = viewChanged or composer.h(state)
				var doneAction = composer.P()
				if (dependenciesChanged || doneAction === b1.n_2.a) {
					doneAction = DialogActions(view, state, 11)
					composer.m0(doneAction)
				}
				showActionRow("Fatto", doneAction as i9.a_2<Any?>, rowScope.b(true), null, true, null, false, 0, null, composer, 24582, 488)
			}
		} else {
			composer.V()
		}
		return Unit
	}
}
