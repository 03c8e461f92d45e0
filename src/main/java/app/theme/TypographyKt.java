/*
 * Builds the app's text styling once, at class load: a Manrope variable font family with five
 * weights, a Material 3 Typography, and three standalone text styles. The static block creates
 * each Font through fontWithWeight first, so manropeFamily exists before typography and the styles
 * that reference it. The first six Typography slots go through labelStyle and the other nine
 * through headingStyle; both copy a base style from a1.k and add manropeFamily. copyStyle and
 * copyStyleWithDefaults copy any style with caller-given numbers, weight and feature string.
 */
package app.theme;

import mapping.r0_2;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.Font;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontFamilyKt;
import androidx.compose.ui.text.font.FontVariation;
import androidx.compose.ui.text.font.FontWeight;
import app.ui.compose2.Z_2Kt;
import kotlin.collections.ArraysKt;

import app.ui.compose2.t_2;

import it.arriva.pilot.R;



public abstract class TypographyKt {
    public static final FontFamily manropeFamily;

    public static final Typography typography;

    public static final TextStyle tabularNumsStyle;

    public static final TextStyle baseStyle;

    public static final TextStyle plainStyle;

    static {
        // There are five entries, one per weight from t_2.h to t_2.l, all from the same font
        // resource.
        Font[] fonts = new Font[5];
        fonts[0] = fontWithWeight(t_2.h);
        fonts[1] = fontWithWeight(t_2.i);
        fonts[2] = fontWithWeight(t_2.j);
        fonts[3] = fontWithWeight(t_2.k);
        fonts[4] = fontWithWeight(t_2.l);
        manropeFamily = FontFamilyKt.FontFamily(ArraysKt.asList(fonts));
        TextStyle displayLarge = a1.k.d;
        TextStyle displaySmall = a1.k.e;
        TextStyle headlineLarge = a1.k.f;
        TextStyle headlineMedium = a1.k.g;
        TextStyle headlineSmall = a1.k.h;
        TextStyle titleLarge = a1.k.i;
        TextStyle titleMedium = a1.k.m;
        TextStyle titleSmall = a1.k.n;
        TextStyle bodyLarge = a1.k.o;
        TextStyle bodyMedium = a1.k.a;
        TextStyle bodySmall = a1.k.b;
        TextStyle labelLarge = a1.k.c;
        TextStyle labelMedium = a1.k.j;
        TextStyle labelSmall = a1.k.k;
        TextStyle caption = a1.k.l;
        // Only four of the five weights are used below; t_2.i is in the family but in no
        // Typography slot.
        FontWeight fontWeight = t_2.j;
        FontWeight fontWeight2 = t_2.h;
        FontWeight fontWeight3 = t_2.k;
        FontWeight fontWeight4 = t_2.l;
        // Arguments follow the Typography constructor's order. The first six slots only get
        // labelStyle's family, the M(0) value and the 1.25 factor. Each later slot gets explicit
        // numbers; for example, the seventh gets 22 with factor 1.27 at weight t_2.l.
        typography = new Typography(labelStyle(displayLarge),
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

        // "tnum" is the OpenType feature tag for tabular figures, so digits in this style share
        // one advance width. The style also carries manropeFamily and d3.Z_2Kt.z_2().
        tabularNumsStyle = d3.R0_2Kt.r0_2(0L,
                                    0L,
                                    null, manropeFamily,
                                    "tnum",
                                    0L,
                                    0,
                                    0L,
                                    d3.Z_2Kt.z_2(),
                                    null,
                                    0,
                                    16252831);

        baseStyle = d3.R0_2Kt.r0_2(0L,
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

        // Uses the same mask as baseStyle, but with h3.j_2.f in place of manropeFamily.
        plainStyle = d3.R0_2Kt.r0_2(0L,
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
    public static final Font fontWithWeight(FontWeight fontWeight) {
        // Weights outside 1..1000, such as 0 or 1001, are reported through j3.a_2.a with the
        // offending value. A weight of 1000 passes.
        int weight = fontWeight.getWeight();
        if (1 > weight || weight >= 1001) {
            j3.a_2.a("'wght' value must be in [1, 1000]. Actual: " + weight);
        }
        FontVariation.Setting[] settings = {FontVariation.INSTANCE.weight(weight)};
        // Every family entry comes from R.font.manrope. The entries differ only by this 'wght'
        // axis value and the declared weight.
        return Z_2Kt.z_2(R.font.manrope, fontWeight, new FontVariation.Settings(settings));
    }

    public static final TextStyle copyStyle(TextStyle textStyle,
                                       float f,
                                       float f4,
                                       FontWeight fontWeight,
                                       float f10,
                                       String str) {
        // f and f4 are packed with the same unit constant, unlike headingStyle, which uses a
        // second constant for its second float.
        long Y = a.a_2.Y(f, 4294967296L);
        long Y2 = a.a_2.Y(f4, 4294967296L);
        TextStyle textStyle2 = r0_2.a(textStyle,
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
    public static TextStyle copyStyleWithDefaults(TextStyle textStyle,
                                             float f,
                                             float f4,
                                             FontWeight fontWeight,
                                             float f10,
                                             String str,
                                             int mask) {
        // Example: mask 48 sets both bits, so f10 becomes 0.0f and the style's own feature
        // settings replace str. Mask 0 passes f10 and str through unchanged.
        return copyStyle(textStyle, f, f4, fontWeight, (mask & 16) != 0 ? 0.0f : f10, (mask & 32) != 0 ? textStyle.getFontFeatureSettings() : str);
    }

    public static final TextStyle headingStyle(TextStyle textStyle,
                                          float f,
                                          float f4,
                                          FontWeight fontWeight) {
        // The two floats are packed with different unit constants. For example,
        // headingStyle(titleMedium, 22.0f, 1.27f, t_2.l) packs 22 with the first and 1.27 with the
        // second.
        long spUnit = a.a_2.Y(f, 4294967296L);
        long emUnit = a.a_2.Y(f4, 8589934592L);
        long sp = a.a_2.M(0);
        // Unlike copyStyle, this copy also sets manropeFamily. The spacing argument is fixed to
        // a.a_2.M(0) instead of coming from the caller.
        TextStyle textStyle2 = r0_2.a(textStyle,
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

    public static final TextStyle labelStyle(TextStyle textStyle) {
        // 1.25 is packed with the same constant headingStyle uses for its second float. The size
        // and weight arguments are left as 0L and null.
        float em = 1.25f;
        long emUnit = a.a_2.Y(em, 8589934592L);
        long zeroLetterSpacing = a.a_2.M(0);
        TextStyle textStyle2 = r0_2.a(textStyle,
                                 0L, 0L, null,
                                 manropeFamily,
                                 null, zeroLetterSpacing, null, emUnit, null, null, 16645983);
        return textStyle2;
    }
}
