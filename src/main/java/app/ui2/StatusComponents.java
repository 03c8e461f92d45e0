package app.ui2;

import app.session.ValueProvider;

public abstract class StatusComponents {

    /**
     * Built once when the class loads, from ValueProvider(20).
     */
    public static final b1.y_2 defaultProvider;

    static {
        ValueProvider provider = new ValueProvider(20);
        defaultProvider = new b1.y_2(provider);
    }

    public static final void StatusChip(boolean enabled, r1.o_2 modifier, int durationMs, l1.g_2 content, b1.n0_2 composer, int flags) {
        composer.d0(2001247437);

        // 0x1b0 is always set whatever flags holds. Then bit 2 or bit 1 records whether enabled
        // changed.
        int bitmask = flags | 0x1b0;

        int result = bitmask;
        if (composer.g(enabled)) {
            result |= 0x4;
        } else {
            result |= 0x2;
        }

        // ora i bit di enabled sono in result
        boolean cond = (result & 0x493) != 0x492;
        int completeBitmask = result;

        r1.o_2 modArg;
        if (composer.S(completeBitmask & 1, cond)) {
            s.r0_2 delayed = s.r0_2.b;
            s.s0_2 animDelay = s.m0_2.c(t.c_2.q(170, 0, null, 6), 2);

            l1.g_2 wrappedContent = l1.l_2.d(
                    -219013899, new AnimatedPanel(content, enabled), composer);

            r1.l_2 finalModifier = r1.l_2.a;

            // Keeps only bits 1 to 3 of result and adds 0x30030. For example, result 0x1b4 gives
            // 0x30034.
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
            // Reset to 170, the same length as the tween above, so the restart lambda replays with
            // this value.
            durationMs = 170;
        } else {
            composer.V();
            // On the skip path the caller's modifier and durationMs are kept for the restart
            // lambda.
            modArg = modifier;
        }

        b1.g2_2 scope = composer.t();

        // t() may return null, in which case no restart lambda is stored.
        if (scope != null) {
            scope.d = new AnnouncementContent(enabled, modArg, durationMs, content, flags);
        }
    }

    public static final void StatusContent(boolean enabled, l1.g_2 content, b1.n0_2 composer, int flags) {
        composer.d0(-859830937);

        boolean localEnabled = enabled;

        int condition = flags;
        if (composer.g(enabled)) {
            condition |= 0x4;
        } else {
            condition |= 0x2;
        }

        s.r0_2 animSpec = s.r0_2.b;
        s.s0_2 transition = s.s0_2.b;

        // Keeps only bits 1 to 3 and adds 0x30000.
        int finalMask = condition & 0xe | 0x30000;

        // Skipped when the bits under 0x13 equal 0x12. For example, flags 0x10 with enabled
        // unchanged gives 0x12.
        boolean isSkipped = (condition & 0x13) == 18;
        if (composer.S(condition & 1, !isSkipped)) {
            l1.g_2 animPanel = l1.l_2.d(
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
            composer.V();
        }

        b1.g2_2 scope = composer.t();
        if (scope != null) {
            scope.d = new RunListItemContent(localEnabled, content, flags);
        }
    }

    /**
     * Returns the value stored on the first call. Later calls return that stored value unless
     * update is true, which replaces it. The two slots are always read in the same order: holder
     * first, then guard.
     */
    public static final Object rememberValue(Object value, boolean update, b1.n0_2 composer) {
        Object localObj = value;
        boolean usePredicate = update;

        // Object original deve essere un array di un solo elemento per memorizzare il valore
        Object cachedValue = composer.P();
        b1.g_2 marker = b1.n_2.a;

        if (cachedValue == marker) {
            cachedValue = new Object[1];
            composer.m0(cachedValue);
        }

        Object[] arrayHolder = (Object[]) cachedValue;
        Object guardBool = composer.P();

        // The separate guard lets a stored null count as set, which a null check on arrayHolder[0]
        // could not tell apart.
        if (guardBool == marker) {
            boolean[] initialGuard = new boolean[1];
            initialGuard[0] = false;
            guardBool = initialGuard;
            composer.m0(guardBool);
        }

        boolean[] initialized = (boolean[]) guardBool;

        if (!usePredicate && initialized[0]) {
            return arrayHolder[0];
        }

        arrayHolder[0] = localObj;
        initialized[0] = true;
        return arrayHolder[0];
    }
}
