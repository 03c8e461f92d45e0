package app.theme;

import mapping.r0_2;

import app.ui.compose2.m_2;
import app.ui.compose2.r_2;
import app.ui.compose2.s_2;
import app.ui.compose2.t_2;
import app.ui.compose2.z_2;

import it.arriva.pilot.R;

import v8.k;

import y0.e0_2;

/**
 * Text styles share one Manrope family. That family must be assigned before any style below,
 * because headingStyle, labelStyle and the three styles all read manropeFamily during this same
 * static initializer.
 */
public abstract class TypographyKt {
    public static final m_2 manropeFamily;

    public static final e0_2 typography;

    public static final r0_2 tabularNumsStyle;

    public static final r0_2 baseStyle;

    public static final r0_2 plainStyle;

    static {
        // There are five weights of one variable font. Each weight must lie in [1, 1000], the
        // range fontWithWeight checks.
        z_2[] fonts = new z_2[5];
        fonts[0] = fontWithWeight(t_2.h);
        fonts[1] = fontWithWeight(t_2.i);
        fonts[2] = fontWithWeight(t_2.j);
        fonts[3] = fontWithWeight(t_2.k);
        fonts[4] = fontWithWeight(t_2.l);
        // Assigned before typography on purpose: if this ran later, the style helpers would read a
        // null family.
        manropeFamily = new m_2(k.O(fonts));
        r0_2 displayLarge = a1.k.d;
        r0_2 displaySmall = a1.k.e;
        r0_2 headlineLarge = a1.k.f;
        r0_2 headlineMedium = a1.k.g;
        r0_2 headlineSmall = a1.k.h;
        r0_2 titleLarge = a1.k.i;
        r0_2 titleMedium = a1.k.m;
        r0_2 titleSmall = a1.k.n;
        r0_2 bodyLarge = a1.k.o;
        r0_2 bodyMedium = a1.k.a;
        r0_2 bodySmall = a1.k.b;
        r0_2 labelLarge = a1.k.c;
        r0_2 labelMedium = a1.k.j;
        r0_2 labelSmall = a1.k.k;
        r0_2 caption = a1.k.l;
        // These are aliases only. Their numeric suffixes do not follow the order of the t_2
        // fields.
        t_2 fontWeight = t_2.j;
        t_2 fontWeight2 = t_2.h;
        t_2 fontWeight3 = t_2.k;
        t_2 fontWeight4 = t_2.l;
        // The first six slots only get the family, zero letter spacing and a 1.25 line height. The
        // other nine also get a size, a line height and a weight. For example, titleMedium gets
        // size 22 with line height 1.27, using the em unit constant.
        typography = new e0_2(labelStyle(displayLarge),
                labelStyle(displaySmall),
                labelStyle(headlineLarge),
                labelStyle(headlineMedium),
                labelStyle(headlineSmall),
                labelStyle(titleLarge),
                headingStyle(titleMedium, 22.0f, 1.27f, fontWeight4),
                headingStyle(titleSmall, 16.0f, 1.37f, fontWeight3),
                headingStyle(bodyLarge, 15.0f, 1.33f, fontWeight3),
                headingStyle(bodyMedium, 15.0f, 1.4f, fontWeight2),
                headingStyle(bodySmall, 14.0f, 1.4f, fontWeight2),
                headingStyle(labelLarge, 13.0f, 1.35f, fontWeight2),
                headingStyle(labelMedium, 15.0f, 1.3f, fontWeight3),
                headingStyle(labelSmall, 13.0f, 1.3f, fontWeight),
                headingStyle(caption, 11.0f, 1.3f, fontWeight));

        // "tnum" is the OpenType tabular-figures feature, so digits share one advance width and
        // columns of numbers line up.
        tabularNumsStyle = new r0_2(0L,
                                    0L,
                                    null, manropeFamily,
                                    "tnum",
                                    0L,
                                    0,
                                    0L,
                                    new d3.z_2(),
                                    null,
                                    0,
                                    16252831);

        // The same mask and arguments as plainStyle, except that this one uses manropeFamily.
        baseStyle = new r0_2(0L,
                             0L,
                             null, manropeFamily,
                             null,
                             0L,
                             0,
                             0L,
                             null,
                             null,
                             0,
                             16777183);

        // Identical to baseStyle except that the font family is h3.j_2.f.
        plainStyle = new r0_2(0L,
                              0L,
                              null,
                              h3.j_2.f,
                              null,
                              0L,
                              0,
                              0L,
                              null,
                              null,
                              0,
                              16777183);
    }

    // Variable font entry with the 'wght' axis set to the given weight
    public static final z_2 fontWithWeight(t_2 fontWeight) {
        int weight = fontWeight.d;
        // An out-of-range weight is passed to j3.a_2.a with a message. If that call returns, the
        // font entry is still built with the bad weight.
        if (1 > weight || weight >= 1001) {
            j3.a_2.a("'wght' value must be in [1, 1000]. Actual: " + weight);
        }
        // The single variation setting carries the weight value itself.
        r_2[] settings = {new r_2(weight)};
        return new z_2(R.font.manrope, fontWeight, new s_2(settings));
    }

    public static final r0_2 copyStyle(r0_2 textStyle,
                                       float f,
                                       float f4,
                                       t_2 fontWeight,
                                       float f10,
                                       String str) {
        // Here the line height uses the same unit constant as the size, unlike headingStyle, which
        // uses the em constant.
        long Y = a.a_2.Y(f, 4294967296L);
        long Y2 = a.a_2.Y(f4, 4294967296L);
        r0_2 textStyle2 = r0_2.a(textStyle,
                                 0L,
                                 Y,
                                 fontWeight,
                                 null,
                                 str,
                                 a.a_2.Y(f10, 4294967296L),
                                 null,
                                 Y2,
                                 null,
                                 null,
                                 16645945);
        return textStyle2;
    }

    // Bits 0x10 and 0x20 of mask select the default letter spacing and font feature settings
    public static r0_2 copyStyleWithDefaults(r0_2 textStyle,
                                             float f,
                                             float f4,
                                             t_2 fontWeight,
                                             float f10,
                                             String str,
                                             int mask) {
        // A mask of 48 applies both defaults; bits other than 16 and 32 are ignored.
        return copyStyle(textStyle, f, f4, fontWeight, (mask & 16) != 0 ? 0.0f : f10, (mask & 32) != 0 ? textStyle.a.g : str);
    }

    public static final r0_2 headingStyle(r0_2 textStyle,
                                          float f,
                                          float f4,
                                          t_2 fontWeight) {
        long spUnit = a.a_2.Y(f, 4294967296L);
        // The line height uses a different unit constant from the size on the previous line.
        long emUnit = a.a_2.Y(f4, 8589934592L);
        // Letter spacing is always passed explicitly here, so the style does not keep the value
        // from textStyle.
        long sp = a.a_2.M(0);
        r0_2 textStyle2 = r0_2.a(textStyle,
                                 0L,
                                 spUnit,
                                 fontWeight,
                                 manropeFamily,
                                 null,
                                 sp,
                                 null,
                                 emUnit,
                                 null,
                                 null,
                                 16645977);
        return textStyle2;
    }

    public static final r0_2 labelStyle(r0_2 textStyle) {
        // Only the family, letter spacing and this fixed line height are supplied; the size and
        // weight are passed as 0L and null.
        float em = 1.25f;
        long emUnit = a.a_2.Y(em, 8589934592L);
        long zeroLetterSpacing = a.a_2.M(0);
        r0_2 textStyle2 = r0_2.a(textStyle,
                                 0L, 0L, null,
                                 manropeFamily,
                                 null, zeroLetterSpacing, null, emUnit, null, null, 16645983);
        return textStyle2;
    }
}
