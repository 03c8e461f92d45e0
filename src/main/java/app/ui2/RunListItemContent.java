package app.ui2;

/**
 * Variant 0 lays out a padded row and runs $content inside it. Variant 1 forwards to
 * RunRowComponents.runListItem with fixed flags L(49).
 */
public final class RunListItemContent implements kotlin.jvm.functions.Function2 {
    public final int $r8$classId;
    public final boolean $selected;
    public final l1.g_2 $content;

    /**
     * Always selects variant 0.
     */
    public RunListItemContent(boolean z, l1.g_2 content) {
        $r8$classId = 0;
        $selected = z;
        $content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int classId = $r8$classId;
        b1.n0_2 composer = (b1.n0_2) obj;
        Integer changed = (Integer) obj2;
        switch (classId) {
            case 0:
                {
                    int i = changed;
                    // Same skip rule as elsewhere: low two bits equal to 2 let the composer skip,
                    // and a false result leads to composer.V().
                    if (composer.S(i & 1, (i & 3) != 2)) {
                        r1.o_2 companion = r1.l_2.a;
                        r1.o_2 padded = b0.b_2.u(companion, 16);
                        boolean selected = $selected;
                        // Selected rows size to their intrinsic minimum height
                        r1.o_2 composed = padded.d(selected ? b0.b_2.n(companion, b0.m1_2.Min) : companion);
                        // Vertical alignment switches with selection together with the height rule
                        // above.
                        r1.f_2 verticalAlignment = selected ? r1.b_2.m : r1.b_2.n;
                        b0.d2_2 rowPolicy = b0.b2_2.a(b0.n_2.a, verticalAlignment, composer, 0);
                        int keyHash = Long.hashCode(composer.T);
                        b1.a2_2 locals = composer.l();
                        r1.o_2 materializeModifier = r1.a_2.c(composer, composed);
                        s2.h_2.b.getClass();
                        s2.f_2 nodeFactory = s2.g_2.b;
                        composer.f0();
                        if (composer.S) {
                            composer.k(nodeFactory);
                        } else {
                            composer.p0();
                        }
                        b1.u_2.J(composer, s2.g_2.f, rowPolicy);
                        b1.u_2.J(composer, s2.g_2.e, locals);
                        Integer boxedHash = keyHash;
                        b1.u_2.J(composer, s2.g_2.g, boxedHash);
                        b1.u_2.F(composer, s2.g_2.h);
                        b1.u_2.J(composer, s2.g_2.d, materializeModifier);
                        // $content receives a fixed changed value of 6, not the incoming one.
                        Integer contentChanged = 6;
                        $content.invoke(b0.f2_2.a, composer, contentChanged);
                        // Closes the row opened by f0 above. The two calls must stay paired.
                        composer.p(true);
                    } else {
                        composer.V();
                    }
                    return u8.a0_2.a;
                }
            default:
                {
                    changed.getClass();
                    int flags = b1.u_2.L(49);
                    RunRowComponents.runListItem($selected, $content, composer, flags);
                    return u8.a0_2.a;
                }
        }
    }

    /**
     * Always selects variant 1.
     */
    public RunListItemContent(boolean z, l1.g_2 content, int i) {
        $r8$classId = 1;
        $selected = z;
        $content = content;
    }
}
