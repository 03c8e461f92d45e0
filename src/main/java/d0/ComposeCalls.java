/*
 * Composable lazy-list calls that the d0 names hand on to, made the way compiled callers make them
 * (with the composer, changed flags and defaults mask); Kotlin code cannot pass a composer itself.
 */
package d0;

import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ComposeCalls {
    private ComposeCalls() {}

    /** rememberLazyListState() at the first item. */
    static LazyListState rememberLazyListState(Composer composer) {
        return LazyListStateKt.rememberLazyListState(0, 0, composer, 0, 3);
    }

    /** LazyColumn with reverseLayout false; defaults counts LazyColumn's own parameters. */
    public static void lazyColumn(Modifier modifier, LazyListState state, PaddingValues contentPadding,
                                  Arrangement.Vertical verticalArrangement, Alignment.Horizontal horizontalAlignment,
                                  FlingBehavior flingBehavior, boolean userScrollEnabled, OverscrollEffect overscrollEffect,
                                  Function1<? super LazyListScope, Unit> content, Composer composer, int changed, int defaults) {
        LazyDslKt.LazyColumn(modifier, state, contentPadding, false, verticalArrangement, horizontalAlignment, flingBehavior,
                userScrollEnabled, overscrollEffect, content, composer, changed, defaults);
    }
}
