package app.timetable

import b1.*
import app.settings.SettingsPreview
import app.settings.SettingsScreen
import app.recompose.n0_2

/**
 * One function object stands in for many two-argument lambdas, and kind picks the branch. Each
 * branch casts its arguments, so a wrong type throws ClassCastException. A kind with no branch
 * here throws IllegalArgumentException.
 */
class ActionDispatcher(@JvmField val kind: Int) : (Any?, Any?) -> Any? {

    /**
     * The first argument is dropped, so this builds the same dispatcher as the one-argument
     * constructor.
     */
    constructor(ignored: Int, kind: Int) : this(kind)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            9 -> {
                val composer = p1 as n0_2
                val changed = p2 as Int
                // The low bit of changed goes in as-is. The second flag is false only when the low
                // two bits are exactly 10: changed = 2 gives (0, false), and changed = 3 gives (1,
                // true).
                if (!composer.S(changed and 1, (changed and 3) != 2)) {
                    composer.V()
                }
                Unit
            }
            27 -> {
                val composer = p1 as n0_2
                p2 as Int
                SettingsScreen.SettingsPreview(composer, b1.u_2.L(1))
                Unit
            }
            // Kinds 0-2, 4-8, 10-21 and 24-26 wait on classes no file holds (ActionDispatcherPending.kt);
            // 3, 22, 23, 28 and the last were Compose's and the coroutines library's own lambdas (README).
            else -> throw IllegalArgumentException("ActionDispatcher kind $kind")
        }
    }
}
