/*
 * Function object returning a view parent's own parent, or null.
 */
package app.ui.bridge

import android.view.ViewParent

object ViewParentGetter : Function1<ViewParent, ViewParent?> {
    override fun invoke(view: ViewParent): ViewParent? = view.parent
}
