/*
 * Picks an icon from $enabled and $isActive and a tint from $isLarge and $isActive. It passes
 * both, a size-28 modifier and the label "Annunci vocali" to y0.i_2.b. The only state kept across
 * calls is the static volumeUp vector and a GesturesConfigurator remembered against $isActive.
 */
package app.map;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.rounded.VolumeOffKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.SolidColor;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;
import app.theme.AppColors;
import app.ui2.GesturesConfigurator;
import vector.VectorBuilder;

/**
 * Draws the 28-unit voice-announcement icon. When enabled it uses the on/off icons. When disabled
 * but active it uses a mirrored volume-up vector, and otherwise the rounded volume-off icon.
 */
public final class VoiceAnnouncementButton implements kotlin.jvm.functions.Function2 {
    public final AppColors $colors;
    public final boolean $enabled;
    public final boolean $isActive;
    public final boolean $isLarge;
    /** The volume-up vector, built on first use (material's AutoMirrored.Rounded.VolumeUp cache). */
    static ImageVector volumeUp;

    /**
     * z is $enabled, z2 is $isActive and z3 is $isLarge. All three are booleans, so a swapped
     * argument compiles and silently changes the icon or tint.
     */
    public VoiceAnnouncementButton(boolean z, boolean z2, boolean z3, AppColors appColors) {
        this.$enabled = z;
        this.$isActive = z2;
        this.$isLarge = z3;
        this.$colors = appColors;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int iIntValue = ((Number) obj2).intValue();
        if (composer.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
            boolean z = this.$isActive;
            ImageVector imageVector;
            if (this.$enabled) {
                // With $enabled true, only $isActive picks between the two IconPaths icons, and
                // the volume-up cache is never touched.
                imageVector = z ? (ImageVector) IconPaths.volumeOnIcon.getValue() : (ImageVector) IconPaths.volumeOffIcon.getValue();
            } else if (z) {
                // volumeUp is static, so the vector is built at most while it is still null and is
                // then shared by every instance.
                imageVector = volumeUp;
                if (imageVector == null) {
                    // Build the rounded, auto-mirrored "volume up" icon once and cache it
                    VectorBuilder builder = new VectorBuilder("AutoMirrored.Rounded.VolumeUp", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                    int fillType = 0; // PathFillType.NonZero
                    SolidColor fill = y1.P0_2Kt.p0_2(y1.t_2.b);
                    PathBuilder path = new PathBuilder();
                    // The path has three closed subpaths: the speaker body from (3,10), an inner
                    // arc from (16.5,12) and an outer arc from (14,4.45). Relative commands add to
                    // the current point, so verticalLineToRelative(4) from (3,10) reaches (3,14).
                    path.moveTo(3.0f, 10.0f);
                    path.verticalLineToRelative(4.0f);
                    path.curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f);
                    path.horizontalLineToRelative(3.0f);
                    path.lineToRelative(3.29f, 3.29f);
                    path.curveToRelative(0.63f, 0.63f, 1.71f, 0.18f, 1.71f, -0.71f);
                    path.lineTo(12.0f, 6.41f);
                    path.curveToRelative(0.0f, -0.89f, -1.08f, -1.34f, -1.71f, -0.71f);
                    path.lineTo(7.0f, 9.0f);
                    path.lineTo(4.0f, 9.0f);
                    path.curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f);
                    path.close();
                    // For the inner arc, the first curve ends at (16.5-2.5, 12-4.03) = (14, 7.97).
                    // The vertical line of 8.05 reaches (14, 16.02), and the last curve returns to
                    // (16.5, 12).
                    path.moveTo(16.5f, 12.0f);
                    path.curveToRelative(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f);
                    path.verticalLineToRelative(8.05f);
                    path.curveToRelative(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f);
                    path.close();
                    // In the outer arc, each reflectiveCurveToRelative uses the mirror of the
                    // previous curve's second control point as its first control point.
                    path.moveTo(14.0f, 4.45f);
                    path.verticalLineToRelative(0.2f);
                    path.curveToRelative(0.0f, 0.38f, 0.25f, 0.71f, 0.6f, 0.85f);
                    path.curveTo(17.18f, 6.53f, 19.0f, 9.06f, 19.0f, 12.0f);
                    path.reflectiveCurveToRelative(-1.82f, 5.47f, -4.4f, 6.5f);
                    path.curveToRelative(-0.36f, 0.14f, -0.6f, 0.47f, -0.6f, 0.85f);
                    path.verticalLineToRelative(0.2f);
                    path.curveToRelative(0.0f, 0.63f, 0.63f, 1.07f, 1.21f, 0.85f);
                    path.curveTo(18.6f, 19.11f, 21.0f, 15.84f, 21.0f, 12.0f);
                    path.reflectiveCurveToRelative(-2.4f, -7.11f, -5.79f, -8.4f);
                    path.curveToRelative(-0.58f, -0.23f, -1.21f, 0.22f, -1.21f, 0.85f);
                    path.close();
                    // The path nodes are added to the builder with the solid fill. build() then
                    // produces the vector stored in volumeUp, so later instances skip all the path
                    // work.
                    VectorBuilder.addPath(builder, path.getNodes(), fill, null, 1.0f, 0, 2, 14336);
                    imageVector = builder.build();
                    volumeUp = imageVector;
                }
            } else {
                // Disabled and inactive falls back to the library's rounded, auto-mirrored
                // volume-off icon.
                imageVector = VolumeOffKt.getVolumeOff(Icons.AutoMirrored.Rounded.INSTANCE);
            }
            // Large buttons ignore the palette: active uses GuidanceContentKt.surfaceColor and
            // inactive uses GuidanceContentKt.textColor. Small buttons take iconActive or
            // iconInactive from $colors.
            long j = this.$isLarge ? this.$isActive ? GuidanceContentKt.surfaceColor : GuidanceContentKt.textColor : this.$isActive ? this.$colors.iconActive : this.$colors.iconInactive;
            Modifier modifierI = b0.i2_2.i(r1.l_2.a, 28);
            // The GesturesConfigurator is keyed only on $isActive. A new one is built when that
            // value changes or nothing is remembered yet; changes to $enabled or $isLarge reuse
            // the old one.
            boolean changed = composer.changed(z);
            Object composerValueBlock0P = composer.rememberedValue();
            if (changed || composerValueBlock0P == Composer.Companion.getEmpty()) {
                composerValueBlock0P = new GesturesConfigurator(1, z);
                composer.updateRememberedValue(composerValueBlock0P);
            }
            // The remembered configurator is applied through a3.p_2.a to the size-28 modifier
            // before the icon, label and tint are passed on.
            y0.i_2.b(imageVector, "Annunci vocali", a3.p_2.a(modifierI, (kotlin.jvm.functions.Function1) composerValueBlock0P), j, composer, 48);
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
