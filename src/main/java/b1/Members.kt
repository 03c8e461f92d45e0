/*
 * Short member names that the compiler-output code calls on Compose runtime types (ComposerImpl's
 * and others' names in the shrunk build), as extension members handing on to the real API.
 * Kotlin callers bring them in with `import b1.*`. Some of them are Compose's internal API: the
 * build opts in with -opt-in=androidx.compose.runtime.InternalComposeApi, and so does this file.
 */
@file:OptIn(InternalComposeApi::class)

package b1

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.ScopeUpdateScope


/** startRestartGroup */
fun Composer.d0(key: Int): Composer = startRestartGroup(key)

/** endRestartGroup */
fun Composer.t(): ScopeUpdateScope? = endRestartGroup()

/** startReplaceGroup */
fun Composer.b0(key: Int) = startReplaceGroup(key)

/** startReplaceableGroup */
@Suppress("DEPRECATION")
fun Composer.c0(key: Int) = startReplaceableGroup(key)

/** end(isNode): true closes a node (endNode), false a replace group (endReplaceGroup). */
fun Composer.p(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()

/** shouldExecute(parametersChanged, flags), with the flags first as the shrunk code passes them. */
fun Composer.S(flags: Int, parametersChanged: Boolean): Boolean = shouldExecute(parametersChanged, flags)

/** inserting */
val Composer.S: Boolean get() = inserting

/** skipping */
fun Composer.E(): Boolean = skipping

/** defaultsInvalid */
fun Composer.B(): Boolean = defaultsInvalid

/** startDefaults */
fun Composer.X() = startDefaults()

/** endDefaults */
fun Composer.q() = endDefaults()

/** skipToGroupEnd */
fun Composer.V() = skipToGroupEnd()

/** rememberedValue */
fun Composer.P(): Any? = rememberedValue()

/** updateRememberedValue */
fun Composer.m0(value: Any?) = updateRememberedValue(value)

/** changed(Any?) */
fun Composer.f(value: Any?): Boolean = changed(value)

/** changedInstance(Any?) */
fun Composer.h(value: Any?): Boolean = changedInstance(value)

/** changed(Boolean) */
fun Composer.g(value: Boolean): Boolean = changed(value)

/** changed(Int) */
fun Composer.d(value: Int): Boolean = changed(value)

/** changed(Float) */
fun Composer.c(value: Float): Boolean = changed(value)

/** changed(Long) */
fun Composer.e(value: Long): Boolean = changed(value)
fun Composer.e(value: Color): Boolean = changed(value.value.toLong())

/** consume(CompositionLocal) */
fun <T> Composer.j(local: CompositionLocal<T>): T = consume(local)

/** currentCompositionLocalMap */
fun Composer.l(): CompositionLocalMap = currentCompositionLocalMap

/** compoundKeyHash */
val Composer.T: Int get() = compoundKeyHash

/** applier */
val Composer.a_3: Applier<*> get() = applier

/** startReusableNode */
fun Composer.f0() = startReusableNode()

/** startNode */
fun Composer.Z() = startNode()

/** createNode(factory) */
fun <T> Composer.k(factory: () -> T) = createNode(factory)

/** useNode */
fun Composer.p0() = useNode()

/** apply(value, block) */
fun <V, T> Composer.b(value: V, block: T.(V) -> Unit) = apply(value, block)

/**
 * The restart block of the scope that endRestartGroup returned (RecomposeScopeImpl.block in the
 * shrunk build): setting it is updateScope. The runtime keeps the block to itself, so it is
 * write-only here.
 */
var ScopeUpdateScope.d: (Composer, Int) -> Unit
    get() = throw UnsupportedOperationException("the restart block is write-only")
    set(block) = updateScope(block)

/** ProvidableCompositionLocal.provides */
infix fun <T> ProvidableCompositionLocal<T>.a(value: T): ProvidedValue<T> = provides(value)
