/*
 * Draws one of two pieces of content inside an animated visibility scope, chosen by which public
 * constructor built it. The String constructor (branch 0) draws a caption whose fourth spacing
 * value grows by 64f while the Boolean state is true. The View constructor (branch 1) opens a
 * layout node, places a 'Voce spenta' notice banner whose click runs a ClickLambda built from the
 * view and callback, then closes the node. Content and state are stored as Any, so each branch
 * casts them back to the types its constructor took.
 */
package app.ui2

import b1.*
import android.view.View
import icons.AppIcons

/**
 * Private, so it is reached only through the two constructors below, which pair each branch with
 * matching content and state types and keep the casts in invoke valid.
 */
class AnimatedVisibilityContent private constructor(
    val branch: Int,
    val offset: Float,
    val content: Any,
    val state: Any
) : (s.a0_2, b1.n0_2, Int) -> Unit {

    constructor(offset: Float, content: View, state: () -> Unit) : this(1, offset, content, state)

    constructor(content: String, offset: Float, state: b1.k1_2<Boolean>) : this(0, offset, content, state)

    override fun invoke(scope: s.a0_2, composer: b1.n0_2, changed: Int) {
        when (this.branch) {
            0 -> {
                val text = this.content as String
                val visible = (this.state as b1.f3_2<Boolean>).value
                // The fourth value is offset plus 64f while visible: offset 10f gives 74f when
                // shown and 10f when hidden, with 20f, 0f, 20f before it.
                val modifier = b0.b_2.y(b0.b_2.s(r1.l_2.a), 20f, 0f, 20f, this.offset + (if (visible) 64f else 0f), 2)
                MessagePresenter.drawCaption(
                    text,
                    modifier,
                    0,
                    0,
                    false,
                    composer,
                    0,
                    28
                )
            }
            else -> {
                val view = this.content as View
                val onStartVoice = this.state as () -> Unit
                val modifier = b0.b_2.y(r1.l_2.a, 0f, 8f, 0f, 0f, 13)
                val measurePolicy = b0.v_2.d(r1.b_2.d, false)
                val compositeKey = composer.T.hashCode()
                val locals = composer.l()
                val materialized = r1.a_2.c(composer, modifier)
                val factory = s2.g_2.b
                // Apertura del nodo di layout che contiene il banner
                composer.f0()
                // Here S is read as a property, not called: true goes through k with the factory,
                // otherwise p0.
                if (composer.S) {
                    composer.k(factory)
                } else {
                    composer.p0()
                }
                // These four J calls and the F call run after the node is opened and before the
                // banner is placed; the banner must stay between them and the closing p(true).
                b1.u_2.J(composer, s2.g_2.f, measurePolicy)
                b1.u_2.J(composer, s2.g_2.e, locals)
                b1.u_2.J(composer, s2.g_2.g, compositeKey)
                b1.u_2.F(composer, s2.g_2.h)
                b1.u_2.J(composer, s2.g_2.d, materialized)
                val icon = AppIcons.voiceOff()
                // h checks the view and f checks the callback. If either returns true, or P
                // returns the b1.n_2.a marker, a new ClickLambda with code 15 is built and passed
                // to m0; otherwise the value from P is reused.
                val clickChanged = composer.h(view) or composer.f(onStartVoice)
                var onClick = composer.P()
                if (clickChanged || onClick === b1.n_2.a) {
                    onClick = ClickLambda(view, onStartVoice, 15)
                    composer.m0(onClick)
                }
                MessagePresenter.NoticeBanner(
                    "Voce spenta",
                    null,
                    null,
                    icon,
                    0L,
                    this.offset,
                    false,
                    "Riattiva gli annunci vocali",
                    0,
                    onClick as () -> Unit,
                    composer,
                    12582918,
                    854
                )
                // Closes the node opened before the banner; branch 1 always reaches it, since
                // nothing in between returns early.
                composer.p(true)
            }
        }
    }
}
