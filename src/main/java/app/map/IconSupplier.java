package app.map;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.ProvidableCompositionLocal;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.os.SystemClock;

import androidx.work.impl.WorkDatabase_Impl;

import app.clock.ClockHolder;
import app.collections.CollectionBuilder;
import app.config.SharedPools;
import app.core.TaggedDelegate;
import app.foundation.FoundationHolder;
import app.foundation.FoundationLocals;
import app.foundation.ScrollPosition;
import app.foundation.WindowInsets;
import app.gestures.FloatHolder;
import app.indication.IndicationLocals;
import app.indication.IndicationStyleLocals;
import app.interaction.InteractionLocals;
import app.session2.ForegroundTracker;
import app.material.BoolHolder;
import app.material.Marker;
import app.material.MaterialHolder;
import app.material.SpanStyleFactory;
import app.material.Stub;
import app.scheduling.DefaultDispatchers;
import androidx.compose.foundation.text.selection.TextSelectionColorsKt;
import app.selection.SelectionLayoutHolder;
import app.theme.ColorTokens;
import app.unit.ZeroHolder;
import app.vector.VectorBuilder;
import app.window.WindowLocals;

/**
 * The value returned depends only on kind. Kinds 0 to 2 build vector icons, 3 throws, and any kind
 * above 28 falls through to a new ZeroHolder(0).
 */
public final class IconSupplier implements Function0 {
    public final int kind;

    public IconSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                // Each call builds a new vector. IconPaths wraps kinds 0 to 2 in lazy values, so
                // each icon is built once per lazy.
                TaggedDelegate iconBuilder = new TaggedDelegate("seta-volume");
                iconBuilder.setCaption("M4.25 9.5h3.25l4.75-4v13l-4.75-4H4.25z");
                iconBuilder.setCaption("M15.5 9.25a3.9 3.9 0 0 1 0 5.5M18.1 6.6a7.6 7.6 0 0 1 0 10.8");
                return ((VectorBuilder) iconBuilder.payload).build();
            case 1:
                TaggedDelegate builder2 = new TaggedDelegate("seta-volume-off");
                builder2.setCaption("M4.25 9.5h3.25l4.75-4v13l-4.75-4H4.25z");
                builder2.setCaption("M15.75 9.5l5 5M20.75 9.5l-5 5");
                return ((VectorBuilder) builder2.payload).build();
            case 2:
                TaggedDelegate builder3 = new TaggedDelegate("seta-list");
                builder3.setCaption("M9.25 6.75h10.5M9.25 12h10.5M9.25 17.25h10.5");
                // The dots sit at x 4.75, at the same y values as the three row lines above, so
                // each dot lines up with one row.
                builder3.setText(IconPaths.circlePath(4.75f, 6.75f, 1.6f));
                builder3.setText(IconPaths.circlePath(4.75f, 12.0f, 1.6f));
                builder3.setText(IconPaths.circlePath(4.75f, 17.25f, 1.6f));
                return ((VectorBuilder) builder3.payload).build();
            case 3:
                // Kind 3 always throws and never returns a value.
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            case 4:
                return ColorTokens.darkColorScheme;
            case 5:
                // Kinds 5 to 8, 13 and 19 read a static that is not used and always return null.
                CompositionLocal h = InteractionLocals.local;
                return null;
            case 6:
                ProvidableCompositionLocal h2 = IndicationLocals.local;
                return null;
            case 7:
                ProvidableCompositionLocal h3 = IndicationStyleLocals.local;
                return null;
            case 8:
                CompositionLocal h4 = SharedPools.sharedPool;
                return null;
            case 9:
                // Returned as a boxed Long, not an Integer.
                return 0L;
            case 10:
                MutableStateFlow mutableStateFlow = ForegroundTracker.isForegroundFlow;
                // Returns the current foreground state, not the flow.
                return ForegroundTracker.isForeground();
            case 11:
                // A fresh reading on every call. It counts from boot, including deep sleep, so it
                // never goes backwards.
                return SystemClock.elapsedRealtime();
            case 12:
                CoroutineDispatcher dispatcher0 = Dispatchers.getDefault();
                return DefaultDispatchers.instance;
            case 13:
                CompositionLocal layoutProvider = SelectionLayoutHolder.layoutModifier;
                return null;
            case 14:
                return TextSelectionColorsKt.getLocalTextSelectionColors();
            case 15:
                // A new builder on each call, so callers never share one.
                return new CollectionBuilder(0);
            case 16:
                CompositionLocal someProvider = FoundationLocals.local;
                return FoundationHolder.INSTANCE;
            case 17:
                return new WindowInsets();
            case 18:
                return new ScrollPosition(0);
            case 19:
                CompositionLocal sliceProvider = WindowLocals.local;
                return null;
            case 20:
                float dimension = FloatHolder.value;
                return unit;
            case 21:
                float dimension2 = FloatHolder.value;
                return Boolean.TRUE;
            case 22:
                ClockHolder clockHolder = ClockHolder.INSTANCE;
                return unit;
            case 23:
                return SpanStyleFactory.create(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1, 65535);
            case 24:
                ProvidableCompositionLocal provider = SpanStyleFactory.localValue;
                return Boolean.TRUE;
            case 25:
                ProvidableCompositionLocal provider2 = BoolHolder.localValue;
                return Boolean.FALSE;
            case 26:
                return MaterialHolder.INSTANCE;
            case 27:
                return new Stub();
            case 28:
                return new Marker();
            default:
                return new ZeroHolder(0);
        }
    }

    // Supplies a new CollectionBuilder (kind 15).
    public IconSupplier(WorkDatabase_Impl impl) {
        this.kind = 15;
    }
}
