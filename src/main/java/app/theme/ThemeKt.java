/*
 * Holds the app's color scheme and the AppTheme composable that wraps content in the theme.
 * colorScheme is built once from ColorTokens entries. AppTheme opens a composer group and works
 * out from the changed flags whether its body must run. When it runs, it provides
 * ColorTokens.defaultThemeValues through ColorTokens.LocalThemeValues around the content. Finally
 * it stores a lambda holding content and the original changed flags in the scope returned by
 * composer.t().
 */
package app.theme;

import app.dispatch.t0_2;

import app.recompose.g2_2;
import app.recompose.n0_2;
import app.recompose.u_2;

import l1.l_2;

import y1.t_2;

public abstract class ThemeKt {
    public static final y0.a_2 colorScheme = y0.b_2.a(ColorTokens.deepBlue,
            t_2.c,
            ColorTokens.coral,
            ColorTokens.deepBlue,
            ColorTokens.navy,
            ColorTokens.pearl,
            ColorTokens.snow,
            ColorTokens.charcoal,
            ColorTokens.white,
            ColorTokens.charcoal,
            ColorTokens.slate,
            ColorTokens.fog,
            ColorTokens.slate,
            ColorTokens.pearl, ColorTokens.pearl, -205906096, 65534);

    static {
        // The result is not stored
        new y0.a_2(ColorTokens.azure,
                ColorTokens.cobalt,
                ColorTokens.indigo,
                ColorTokens.frost,
                a1.b_2.c,
                ColorTokens.periwinkle,
                a1.b_2.i,
                ColorTokens.sage,
                a1.b_2.j,
                a1.b_2.B,
                a1.b_2.m,
                a1.b_2.C,
                a1.b_2.n,
                ColorTokens.teal,
                ColorTokens.frost,
                ColorTokens.amber,
                ColorTokens.frost,
                ColorTokens.sage,
                ColorTokens.mint,
                ColorTokens.azure,
                a1.b_2.d,
                a1.b_2.b,
                ColorTokens.rose,
                a1.b_2.e,
                a1.b_2.a,
                a1.b_2.f,
                ColorTokens.mint,
                ColorTokens.lilac, a1.b_2.s,
                a1.b_2.v,
                a1.b_2.A,
                a1.b_2.w,
                a1.b_2.x,
                ColorTokens.sage, a1.b_2.y,
                a1.b_2.z,
                a1.b_2.q,
                a1.b_2.r,
                a1.b_2.g,
                a1.b_2.h,
                a1.b_2.t,
                a1.b_2.u,
                a1.b_2.k,
                a1.b_2.l,
                a1.b_2.D,
                a1.b_2.E,
                a1.b_2.o,
                a1.b_2.p);
    }

    public static final void AppTheme(l1.g_2 content, n0_2 composer, int changed) {
        composer.d0(945241761);
        int i;
        // The result of composer.g(false) sets either bit 4 or bit 2 of i. changed itself stays
        // untouched for the restart lambda below.
        if (composer.g(false)) {
            i = changed | 4;
        } else {
            i = changed | 2;
        }

        boolean shouldCompose;
        // Within mask 19, the body is skipped only when bits 1 and 4 are set and bit 0 is clear.
        // For example, changed = 16 with g false gives i = 18, so shouldCompose is false. changed
        // = 0 gives i = 2, so shouldCompose is true.
        if ((i & 19) != 18) {
            shouldCompose = true;
        } else {
            shouldCompose = false;
        }

        if (composer.S(i & 1, shouldCompose)) {
            // Provide the theme values to the content
            ThemeValues themeValues = ColorTokens.defaultThemeValues;
            u_2.a(ColorTokens.LocalThemeValues.a(themeValues), l_2.d(141193697, new t0_2(content, 4), composer), composer, 56);
        } else {
            // Reached when composer.S declines the body, so content is not invoked on this pass.
            composer.V();
        }

        g2_2 scope = composer.t();
        if (scope != null) {
            // Built from the original changed value, not i, so a restart derives the flag bits
            // again from scratch.
            scope.d = new t0_2(content, changed, 5);
        }
    }
}
