/*
 * R8 outlines shared by several app classes (its own code, put under d8): a: metres per degree
 * of longitude at a latitude (metres per degree of latitude times cos(latitude)); q: appends an
 * int and a closing char to a builder and returns the text; u: the layout node's composite key
 * hash set, then the node reconciled (Updater.reconcile), as the inlined layouts do.
 */
package d8

import androidx.compose.runtime.Composer

object a_2 {
    @JvmStatic fun a(latitudeDeg: Double, metersPerDegree: Double): Double =
        Math.cos(Math.toRadians(latitudeDeg)) * metersPerDegree

    @JvmStatic fun q(builder: StringBuilder, value: Int, close: Char): String =
        builder.append(value).append(close).toString()

    @JvmStatic fun <T> u(hash: Int, composer: Composer, setHash: T.(Int) -> Unit, nodeComposer: Composer, setHashFromNode: T.() -> Unit) {
        b1.u_2.J(composer, setHash, hash)
        b1.u_2.F(nodeComposer, setHashFromNode)
    }
}
