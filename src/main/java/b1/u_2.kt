/*
 * R8's name for the Compose runtime's top-level functions merged into one class (Updater,
 * RecomposeScopeImplKt, SnapshotStateKt, EffectsKt, CompositionLocalKt, ComposablesKt,
 * MonotonicFrameClockKt). The composable ones go through ComposeCalls, which passes the composer,
 * and so do the ones that Compose keeps to its own modules (published for its inline code).
 * Effect blocks come either as suspend lambdas or as their compiled Function2 form, so they are
 * taken as plain functions. compoundKeyHash is Compose's internal API (see Members.kt).
 */
@file:OptIn(InternalComposeApi::class)

package b1

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

object u_2 {
    /** Updater.set: applies value to the current node when the node is new or the value changed. */
    @JvmStatic fun <T, V> J(composer: Composer, block: T.(V) -> Unit, value: V) {
        if (composer.inserting || composer.rememberedValue() != value) {
            composer.updateRememberedValue(value)
            composer.apply(value, block)
        }
    }

    /** Updater.reconcile: runs block on the current node at every pass (no remembered slot). */
    @JvmStatic fun <T> F(composer: Composer, block: T.() -> Unit) = composer.apply<Unit, T>(Unit) { block() }

    @JvmStatic fun L(flags: Int): Int = ComposeCalls.updateChangedFlags(flags)

    /** mutableStateOf(value) with the structural equality policy */
    @JvmStatic fun <T> A(value: T): MutableState<T> = mutableStateOf(value)

    /** rememberUpdatedState */
    @JvmStatic fun <T> H(value: T, composer: Composer): State<T> = ComposeCalls.rememberUpdatedState(value, composer)

    /** LaunchedEffect(key, block) */
    @JvmStatic fun f(composer: Composer, block: Function<*>, key: Any?) = ComposeCalls.launchedEffect(key, block, composer)

    /** LaunchedEffect(key1, key2, block) */
    @JvmStatic fun g(key1: Any?, key2: Any?, block: Function<*>, composer: Composer) =
        ComposeCalls.launchedEffect(key1, key2, block, composer)

    /** DisposableEffect(key, effect) */
    @JvmStatic fun c(key: Any?, effect: Function<*>, composer: Composer) = ComposeCalls.disposableEffect(key, effect, composer)

    /** CompositionLocalProvider(value, content) */
    @JvmStatic fun a(value: ProvidedValue<*>, content: Function<*>, composer: Composer, changed: Int) =
        ComposeCalls.provide(value, content, composer, changed)

    /** CompositionLocalProvider(values, content) */
    @JvmStatic fun b(values: Array<ProvidedValue<*>>, content: Function<*>, composer: Composer, changed: Int) =
        ComposeCalls.provide(values, content, composer, changed)

    /** produceState(initialValue, key1, key2, producer) */
    @JvmStatic fun <T> D(initialValue: T, key1: Any?, key2: Any?, producer: Function<*>, composer: Composer, changed: Int): State<T> =
        ComposeCalls.produceState(initialValue, key1, key2, producer, composer, changed)

    /** The coroutine scope that rememberCoroutineScope keeps, created in the composition. */
    @JvmStatic fun p(composer: Composer): CoroutineScope = ComposeCalls.createCompositionCoroutineScope(composer)

    @JvmStatic fun <T> K(block: () -> T): Flow<T> = snapshotFlow(block)

    @JvmStatic fun v(context: CoroutineContext): MonotonicFrameClock = ComposeCalls.monotonicFrameClock(context)

    /** invalidApplier: the composer's applier is not the one the node expects. */
    @JvmStatic fun w() = ComposeCalls.invalidApplier()
}
