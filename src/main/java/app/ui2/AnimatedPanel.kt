/*
 * Builds one of two panel layouts, chosen only by which constructor ran: (expanded, content) sets
 * mode 0 and (content, expanded) sets mode 1. Mode 0 emits a root node holding a translucent
 * backdrop and a child panel node. The panel's modifier carries 400 and 340 enter and exit specs
 * with slide offsets, and content runs with PanelLocals.collapsed set to !expanded. Mode 1 emits
 * one node and invokes content directly. In both modes a collapsed panel gets an extra node with a
 * PanelTouchHandlers handler after the content, and each f0 call is matched by a later p(true).
 */
package app.ui2

import b1.*
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.unit.IntOffset
import app.drive.OffsetLambda
import s.a

class AnimatedPanel : Function3<s.a0_2, b1.n0_2, Int, Unit> {
    /**
     * invoke branches on this value, so any value other than 0 takes the mode 1 path.
     */
    private val mode: Int
    private val content: l1.g_2
    private val expanded: Boolean

    constructor(expanded: Boolean, content: l1.g_2) {
        this.mode = 0
        this.expanded = expanded
        this.content = content
    }

    constructor(content: l1.g_2, expanded: Boolean) {
        this.mode = 1
        this.content = content
        this.expanded = expanded
    }

    override fun invoke(
        scope: s.a0_2,
        composer: b1.n0_2,
        changed: Int,
    ) {
        when (this.mode) {
            0 -> {
                val fillMax = b0.i2_2.c
                val center = r1.b_2.d
                // The node is set up in a fixed order: f0, then k(nodeFactory) or p0 depending on
                // composer.S, then the policy, locals, hash and modifier setters from s2.g_2. The
                // panel node below repeats exactly this order.
                val rootPolicy = b0.v_2.d(center, false)
                val rootHash = composer.T.hashCode()
                val rootLocals = composer.l()
                val rootModifier = r1.a_2.c(composer, fillMax)
                val nodeFactory = s2.g_2.b
                composer.f0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.p0()
                }
                val setPolicy = s2.g_2.f
                b1.u_2.J(composer, setPolicy, rootPolicy)
                val setLocals = s2.g_2.e
                b1.u_2.J(composer, setLocals, rootLocals)
                val setHash = s2.g_2.g
                b1.u_2.J(composer, setHash, rootHash)
                val setHashIfNeeded = s2.g_2.h
                b1.u_2.F(composer, setHashIfNeeded)
                val setModifier = s2.g_2.d
                b1.u_2.J(composer, setModifier, rootModifier)

                // Translucent backdrop behind the panel
                val enterEasing = PanelEasing.enter
                // The backdrop uses the same easing objects and the same 400 and 340 first
                // arguments as slideInSpec and slideOutSpec, so its timing matches the panel
                // slide.
                val backdropEnter = s.m0_2.b(t.c_2.q<Float>(400, 0, enterEasing, 2), 2)
                val exitEasing = PanelEasing.exit
                val backdropModifier = v.n_2.e(
                    scope.a(fillMax, backdropEnter, s.m0_2.c(t.c_2.q<Float>(340, 0, exitEasing, 2), 2)),
                    y1.t_2.c(0.16F, y1.t_2.b),
                    y1.y_2.b
                )
                // The handler is created only when P() returns the b1.n_2.a object, and the new
                // handler is then passed to m0. Otherwise the object P() returned is used as the
                // handler, and the slide offsets and overlay handlers below work the same way.
                var backdropHandler = composer.P()
                val empty = b1.n_2.a
                if (backdropHandler === empty) {
                    backdropHandler = PanelTouchHandlers.backdrop
                    composer.m0(backdropHandler)
                }
                val handler = backdropHandler as PointerInputEventHandler
                b0.v_2.a(m2.l0_2.a(backdropModifier, Unit, handler), composer, 0)

                val slideInSpec = t.c_2.q<IntOffset>(400, 0, enterEasing, 2)
                var slideInOffset = composer.P()
                if (slideInOffset === empty) {
                    // Slide-in and slide-out each get their own OffsetLambda(3) instance. They
                    // differ only in the second argument to s.l0_2: 0 here and 2 for slideOut.
                    slideInOffset = OffsetLambda(3)
                    composer.m0(slideInOffset)
                }
                val slideIn = s.l0_2(slideInOffset as Function1<*, *>, 0)
                // Both transitions use the same s.b1_2 shape, with only the second slot filled and
                // 125 as the last argument. s.r0_2 wraps it for entering and s.s0_2 for exiting.
                val panelEnter = s.r0_2(s.b1_2(null, s.z0_2(slideIn, slideInSpec), null, null, null, 125))
                val slideOutSpec = t.c_2.q<IntOffset>(340, 0, exitEasing, 2)
                var slideOutOffset = composer.P()
                if (slideOutOffset === empty) {
                    slideOutOffset = OffsetLambda(3)
                    composer.m0(slideOutOffset)
                }
                val slideOut = s.l0_2(slideOutOffset as Function1<*, *>, 2)
                val panelModifier = scope.a(
                    fillMax,
                    panelEnter,
                    s.s0_2(s.b1_2(null, s.z0_2(slideOut, slideOutSpec), null, null, null, 125))
                )
                val panelPolicy = b0.v_2.d(center, false)
                val panelHash = composer.T.hashCode()
                val panelLocals = composer.l()
                val panelMaterialized = r1.a_2.c(composer, panelModifier)
                composer.f0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.p0()
                }
                b1.u_2.J(composer, setPolicy, panelPolicy)
                b1.u_2.J(composer, setLocals, panelLocals)
                b1.u_2.J(composer, setHash, panelHash)
                b1.u_2.F(composer, setHashIfNeeded)
                b1.u_2.J(composer, setModifier, panelMaterialized)
                val collapsedLocal = PanelLocals.collapsed
                val expanded = this.expanded
                // With expanded=false, PanelLocals.collapsed receives true while the content runs
                // inside l1.g_2 with key 155112684.
                b1.u_2.a(
                    collapsedLocal.a(!expanded),
                    l1.l_2.d(155112684, b0.t0_2(content, 2), composer),
                    composer,
                    56
                )
                // The branches pass different keys to b0 (-421839902 versus -191806410), and each
                // closes with p(false). Only the collapsed branch adds the full-size node with the
                // panelOverlay handler.
                if (!expanded) {
                    composer.b0(-421839902)
                    val overlayModifier = b0.a0_2.a.b()
                    var overlayHandler = composer.P()
                    if (overlayHandler === empty) {
                        overlayHandler = PanelTouchHandlers.panelOverlay
                        composer.m0(overlayHandler)
                    }
                    b0.v_2.a(m2.l0_2.a(overlayModifier, Unit, overlayHandler as PointerInputEventHandler), composer, 0)
                    composer.p(false)
                } else {
                    composer.b0(-191806410)
                    composer.p(false)
                }
                // The first p(true) matches the panel node's f0 and the second matches the root
                // node's f0.
                composer.p(true)
                composer.p(true)
            }

            else -> {
                // Mode 1 has no backdrop or animation: r1.l_2.a is the modifier, and content is
                // invoked with 0. It uses PanelTouchHandlers.overlay instead of panelOverlay.
                val rootPolicy = b0.v_2.d(r1.b_2.d, false)
                val rootHash = composer.T.hashCode()
                val rootLocals = composer.l()
                val rootModifier = r1.a_2.c(composer, r1.l_2.a)
                val nodeFactory = s2.g_2.b
                composer.f0()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.p0()
                }
                b1.u_2.J(composer, s2.g_2.f, rootPolicy)
                b1.u_2.J(composer, s2.g_2.e, rootLocals)
                b1.u_2.J(composer, s2.g_2.g, rootHash)
                b1.u_2.F(composer, s2.g_2.h)
                b1.u_2.J(composer, s2.g_2.d, rootModifier)
                content.invoke(composer, 0)
                val expanded = this.expanded
                if (!expanded) {
                    composer.b0(1116729937)
                    val overlayModifier = b0.a0_2.a.b()
                    var overlayHandler = composer.P()
                    if (overlayHandler === b1.n_2.a) {
                        overlayHandler = PanelTouchHandlers.overlay
                        composer.m0(overlayHandler)
                    }
                    b0.v_2.a(m2.l0_2.a(overlayModifier, Unit, overlayHandler as PointerInputEventHandler), composer, 0)
                    composer.p(false)
                } else {
                    composer.b0(259199123)
                    composer.p(false)
                }
                // One p(true) matches the single f0 of this branch.
                composer.p(true)
            }
        }
    }
}
