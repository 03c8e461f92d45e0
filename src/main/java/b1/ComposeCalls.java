/*
 * Runtime calls that b1.u_2 hands on to: the composable ones, made the way compiled callers make
 * them (with the composer and changed flags), which Kotlin code cannot do, and the ones that
 * Compose publishes only for its own inline code, which Kotlin code outside Compose cannot see.
 */
package b1;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MonotonicFrameClock;
import androidx.compose.runtime.MonotonicFrameClockKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The function parameters arrive as Object and are cast to Compose's generic function types, which
 * the compiler flags as unchecked.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
final class ComposeCalls {
    private ComposeCalls() {}

    // Changed flags of 0 tell the runtime nothing about the argument, so it compares the value
    // itself on each recomposition.
    static <T> State<T> rememberUpdatedState(T value, Composer composer) {
        return SnapshotStateKt.rememberUpdatedState(value, composer, 0);
    }

    // The block is cast to Function2, the compiled form of a suspend lambda (scope plus
    // continuation). A different key cancels the running effect and starts it again.
    static void launchedEffect(Object key, Object block, Composer composer) {
        EffectsKt.LaunchedEffect(key, (Function2) block, composer, 0);
    }

    static void launchedEffect(Object key1, Object key2, Object block, Composer composer) {
        EffectsKt.LaunchedEffect(key1, key2, (Function2) block, composer, 0);
    }

    // The effect's onDispose result runs when the key changes or the effect leaves the
    // composition.
    static void disposableEffect(Object key, Object effect, Composer composer) {
        EffectsKt.DisposableEffect(key, (Function1<? super DisposableEffectScope, ? extends DisposableEffectResult>) effect, composer, 0);
    }

    // Unlike the effects, the caller's changed flags go through here, so the provider can skip
    // content whose inputs did not change.
    static void provide(ProvidedValue<?> value, Object content, Composer composer, int changed) {
        CompositionLocalKt.CompositionLocalProvider(value, (Function2<? super Composer, ? super Integer, Unit>) content, composer, changed);
    }

    static void provide(ProvidedValue<?>[] values, Object content, Composer composer, int changed) {
        CompositionLocalKt.CompositionLocalProvider(values, (Function2<? super Composer, ? super Integer, Unit>) content, composer, changed);
    }

    static <T> State<T> produceState(T initialValue, Object key1, Object key2, Object producer, Composer composer, int changed) {
        return SnapshotStateKt.produceState(initialValue, key1, key2, (Function2) producer, composer, changed);
    }

    // Turns the flags a caller received into the flags a restart block passes when it calls the
    // composable again.
    static int updateChangedFlags(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    // EmptyCoroutineContext adds nothing, so the scope runs on the composition's own coroutine
    // context and is cancelled when the composition ends.
    static CoroutineScope createCompositionCoroutineScope(Composer composer) {
        return EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer);
    }

    static MonotonicFrameClock monotonicFrameClock(CoroutineContext context) {
        return MonotonicFrameClockKt.getMonotonicFrameClock(context);
    }

    // Called when the applier has an unexpected type. It throws rather than returns.
    static void invalidApplier() {
        ComposablesKt.invalidApplier();
    }
}
