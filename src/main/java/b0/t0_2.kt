/*
 * R8's name for a merged group of composable lambdas; AnimatedPanel makes its kind 2, the content
 * it provides its locals to: it runs [content] unless the composer may skip it.
 */
package b0

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

class t0_2(private val content: ComposableLambda, private val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            2 -> if (composer.shouldExecute((changed and 3) != 2, changed and 1)) content.invoke(composer, 0) else composer.skipToGroupEnd()
            else -> throw IllegalArgumentException("t0_2 kind $kind")
        }
    }
}
