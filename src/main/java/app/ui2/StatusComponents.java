/*
 * Composable helpers that show content animated on a boolean, plus a helper that keeps a value
 * across recompositions. StatusChip and StatusContent each open a restart group and fold whether
 * enabled changed into the flags. They then either wrap the content in an AnimatedPanel for
 * p7.a_2.j or skip to the group end. Finally they register a lambda that reruns them with the
 * original flags. rememberValue reads two remembered slots in a fixed order.
 */
package app.ui2;

import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import app.session.ValueProvider;

public abstract class StatusComponents {

    public static final b1.y_2 defaultProvider;

    static {
        ValueProvider provider = new ValueProvider(20);
        defaultProvider = new b1.y_2(provider);
    }

    public static final void StatusChip(boolean enabled, Modifier modifier, int durationMs, ComposableLambda content, Composer composer, int flags) {
        composer.startRestartGroup(2001247437);

        // This widened mask is used only for the skip decision and the call below; the restart
        // lambda still receives the caller's flags.
        int bitmask = flags | 0x1b0;

        int result = bitmask;
        // Either 0x4 (enabled changed) or 0x2 (unchanged) is set, never both.
        if (composer.changed(enabled)) {
            result |= 0x4;
        } else {
            result |= 0x2;
        }

        // ora i bit di enabled sono in result
        boolean cond = (result & 0x493) != 0x492;
        // The body is skipped only when the masked bits equal 0x492. For example, flags 0 with
        // enabled unchanged gives 0x1b2, and 0x1b2 & 0x493 = 0x92, so the body runs. A skip needs
        // 0x400 from the caller's flags.
        int completeBitmask = result;

        Modifier modArg;
        if (composer.shouldExecute(cond, completeBitmask & 1)) {
            EnterTransition delayed = EnterTransition.Companion.getNone();
            ExitTransition animDelay = s.m0_2.c(t.c_2.q(170, 0, null, 6), 2);

            ComposableLambda wrappedContent = l1.l_2.d(
                    -219013899, new AnimatedPanel(content, enabled), composer);

            Modifier finalModifier = r1.l_2.a;

            // Only bits 1 to 3 survive from result, then constant bits are added. With enabled
            // unchanged, 0x1b2 & 0xe = 0x2, and 0x2 | 0x30030 = 0x30032.
            int finalMask = completeBitmask & 0xe | 0x30030;

            p7.a_2.j(
                    enabled,
                    finalModifier,
                    delayed,
                    animDelay,
                    null,
                    wrappedContent,
                    composer,
                    finalMask,
                    16
            );
            // valori predefiniti di modifier e durata
            modArg = finalModifier;
            // When the body runs, the restart lambda gets r1.l_2.a and 170. On skip it gets the
            // caller's modifier and the incoming durationMs.
            durationMs = 170;
        } else {
            composer.skipToGroupEnd();
            modArg = modifier;
        }

        ScopeUpdateScope scope = composer.endRestartGroup();

        // endRestartGroup() may return null, in which case no restart lambda is stored.
        if (scope != null) {
            scope.updateScope(new AnnouncementContent(enabled, modArg, durationMs, content, flags));
        }
    }

    public static final void StatusContent(boolean enabled, ComposableLambda content, Composer composer, int flags) {
        composer.startRestartGroup(-859830937);

        boolean localEnabled = enabled;

        int condition = flags;
        if (composer.changed(enabled)) {
            condition |= 0x4;
        } else {
            condition |= 0x2;
        }

        EnterTransition animSpec = EnterTransition.Companion.getNone();
        ExitTransition transition = ExitTransition.Companion.getNone();

        int finalMask = condition & 0xe | 0x30000;

        // Skipping requires bits 1 and 4 set and bit 0 clear among the 0x13 bits. For example,
        // unchanged enabled (0x2) plus caller bit 0x10 gives 0x12 = 18.
        boolean isSkipped = (condition & 0x13) == 18;
        if (composer.shouldExecute(!isSkipped, condition & 1)) {
            ComposableLambda animPanel = l1.l_2.d(
                    -875921009, new AnimatedPanel(localEnabled, content), composer);

            p7.a_2.j(
                    localEnabled,
                    null,
                    animSpec,
                    transition,
                    null,
                    animPanel,
                    composer,
                    finalMask,
                    18
            );
        } else {
            composer.skipToGroupEnd();
        }

        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new RunListItemContent(localEnabled, content, flags));
        }
    }

    /**
     * Returns the stored value unless update is true or nothing has been stored yet; in those
     * cases value is stored and returned. For example, a first call with "a" returns "a". A later
     * call with "b" and update=false still returns "a", and with update=true it returns "b".
     */
    public static final Object rememberValue(Object value, boolean update, Composer composer) {
        Object localObj = value;
        boolean usePredicate = update;

        // Object original deve essere un array di un solo elemento per memorizzare il valore
        Object cachedValue = composer.rememberedValue();
        Object marker = b1.n_2.a;

        if (cachedValue == marker) {
            cachedValue = new Object[1];
            composer.updateRememberedValue(cachedValue);
        }

        Object[] arrayHolder = (Object[]) cachedValue;
        // The holder slot is read before the guard slot, and the two rememberedValue reads must
        // keep this order on every pass so that each gets back its own array.
        Object guardBool = composer.rememberedValue();

        if (guardBool == marker) {
            boolean[] initialGuard = new boolean[1];
            initialGuard[0] = false;
            guardBool = initialGuard;
            composer.updateRememberedValue(guardBool);
        }

        boolean[] initialized = (boolean[]) guardBool;

        // The separate boolean guard lets a stored null still count as initialized, which a null
        // check on arrayHolder[0] could not tell apart.
        if (!usePredicate && initialized[0]) {
            return arrayHolder[0];
        }

        arrayHolder[0] = localObj;
        initialized[0] = true;
        return arrayHolder[0];
    }
}
