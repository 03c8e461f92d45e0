package app.map;

import app.theme.AppColors;
import app.ui2.GesturesConfigurator;

/**
 * Draws the 28-unit voice-announcement icon. When enabled it uses the on/off icons. When disabled
 * but active it uses a mirrored volume-up vector, and otherwise p7.a_2.L().
 */
public final class VoiceAnnouncementButton implements kotlin.jvm.functions.Function2 {
    public final AppColors $colors;
    public final boolean $enabled;
    public final boolean $isActive;
    public final boolean $isLarge;

    public VoiceAnnouncementButton(boolean z, boolean z2, boolean z3, AppColors appColors) {
        this.$enabled = z;
        this.$isActive = z2;
        this.$isLarge = z3;
        this.$colors = appColors;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        b1.n0_2 composer = (b1.n0_2) obj;
        int iIntValue = ((Number) obj2).intValue();
        // When composer.S(...) is false, no icon is drawn and only composer.V() runs.
        if (composer.S(iIntValue & 1, (iIntValue & 3) != 2)) {
            boolean z = this.$isActive;
            f2.f_2 imageVector;
            if (this.$enabled) {
                imageVector = z ? (f2.f_2) IconPaths.volumeOnIcon.getValue() : (f2.f_2) IconPaths.volumeOffIcon.getValue();
            } else if (z) {
                // r7.f_2.c is static, so the vector is built at most while it is still null and is
                // then shared by every instance.
                imageVector = r7.f_2.c;
                if (imageVector == null) {
                    // Build the rounded, auto-mirrored "volume up" icon once and cache it
                    f2.e_2 builder = new f2.e_2("AutoMirrored.Rounded.VolumeUp", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                    int fillType = f2.i0_2.a;
                    y1.p0_2 fill = new y1.p0_2(y1.t_2.b);
                    f2.g_2 path = new f2.g_2(0, false);
                    path.l(3.0f, 10.0f);
                    path.q(4.0f);
                    path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f);
                    path.i(3.0f);
                    path.k(3.29f, 3.29f);
                    path.f(0.63f, 0.63f, 1.71f, 0.18f, 1.71f, -0.71f);
                    path.j(12.0f, 6.41f);
                    path.f(0.0f, -0.89f, -1.08f, -1.34f, -1.71f, -0.71f);
                    path.j(7.0f, 9.0f);
                    path.j(4.0f, 9.0f);
                    path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f);
                    path.d();
                    path.l(16.5f, 12.0f);
                    path.f(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f);
                    path.q(8.05f);
                    path.f(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f);
                    path.d();
                    path.l(14.0f, 4.45f);
                    path.q(0.2f);
                    path.f(0.0f, 0.38f, 0.25f, 0.71f, 0.6f, 0.85f);
                    path.e(17.18f, 6.53f, 19.0f, 9.06f, 19.0f, 12.0f);
                    path.n(-1.82f, 5.47f, -4.4f, 6.5f);
                    path.f(-0.36f, 0.14f, -0.6f, 0.47f, -0.6f, 0.85f);
                    path.q(0.2f);
                    path.f(0.0f, 0.63f, 0.63f, 1.07f, 1.21f, 0.85f);
                    path.e(18.6f, 19.11f, 21.0f, 15.84f, 21.0f, 12.0f);
                    path.n(-2.4f, -7.11f, -5.79f, -8.4f);
                    path.f(-0.58f, -0.23f, -1.21f, 0.22f, -1.21f, 0.85f);
                    path.d();
                    f2.e_2.a(builder, path.a_3, fill, null, 1.0f, 0, 2, 14336);
                    imageVector = builder.b();
                    // Later calls find this non-null and skip all the path building above.
                    r7.f_2.c = imageVector;
                }
            } else {
                imageVector = p7.a_2.L();
            }
            // Large buttons ignore the palette: active uses ThemeDefaults.surfaceColor and
            // inactive uses GuidanceContentKt.textColor. Small buttons take iconActive or
            // iconInactive from $colors.
            long j = this.$isLarge ? this.$isActive ? ThemeDefaults.surfaceColor : GuidanceContentKt.textColor : this.$isActive ? this.$colors.iconActive : this.$colors.iconInactive;
            r1.o_2 modifierI = b0.i2_2.i(r1.l_2.a, 28);
            // The GesturesConfigurator is kept in the composer and rebuilt only when isActive
            // changes, so the same instance is reused otherwise.
            boolean changed = composer.g(z);
            Object composerValueBlock0P = composer.P();
            if (changed || composerValueBlock0P == b1.n_2.a) {
                composerValueBlock0P = new GesturesConfigurator(1, z);
                composer.m0(composerValueBlock0P);
            }
            y0.i_2.b(imageVector, "Annunci vocali", a3.p_2.a(modifierI, (kotlin.jvm.functions.Function1) composerValueBlock0P), j, composer, 48);
        } else {
            composer.V();
        }
        return u8.a0_2.a;
    }
}
