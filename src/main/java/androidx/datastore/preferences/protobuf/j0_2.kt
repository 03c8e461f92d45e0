/*
 * The app's own helper that R8 put under this package: outlined snippets that several app
 * classes share. a: linear blend (to - from) * t + base (base is the start value at every call
 * site); l: a message of text, a number and text; C: the cast of a freshly built action
 * callback instance to Glance's ActionCallback.
 */
package androidx.datastore.preferences.protobuf

import androidx.glance.appwidget.action.ActionCallback

object j0_2 {
    @JvmStatic fun a(to: Double, from: Double, t: Double, base: Double): Double = (to - from) * t + base

    @JvmStatic fun l(prefix: String, n: Int, suffix: String): String = prefix + n + suffix

    @JvmStatic fun C(callback: Any?): ActionCallback = callback as ActionCallback
}
