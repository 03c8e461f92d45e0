package app.recompose

import app.node.DrawContext
import app.node.PlaceContext

/** The composer under the name the layout helpers here take. */
typealias RecomposeContext = androidx.compose.runtime.Composer

/** Updater.set: applies the setter with the value when the node is new or the value changed. */
fun applyLayout(composer: RecomposeContext, setter: PlaceContext, value: Int) {
    b1.u_2.J(composer, setter, value)
}

/** Updater.reconcile: runs the block on the current node. */
fun applyDraw(composer: RecomposeContext, setter: DrawContext) {
    b1.u_2.F(composer, setter)
}
