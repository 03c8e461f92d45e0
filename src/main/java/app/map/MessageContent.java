/*
 * Composes a single tinted icon for either of two variants: variant 0 shows an end-guide image and
 * any other variant a flag. customIcon picks the app's lazily built vector over a material one,
 * and highlighted picks the shared highlight colour over the themed text colour. The material flag
 * is built from path commands on first use and kept in a static field, so later compositions skip
 * the building.
 */
package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.rounded.StopKt;
import androidx.compose.ui.graphics.SolidColor;
import app.theme.AppColors;
import app.ui2.RouteDefaults;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;
import vector.VectorBuilder;

public final class MessageContent implements Function2 {
    /**
     * 0 selects the end-guide icon; every other value falls to the flag branch.
     */
    public final int variant;
    /**
     * When true, icons come from IconPaths.guideIcon and IconPaths.flagIcon, whose first getValue
     * builds them.
     */
    public final boolean customIcon;
    public final boolean highlighted;
    public final AppColors colors;
    /** The rounded flag, built on first use (material's Rounded.Flag cache). */
    static ImageVector flag;

    public MessageContent(boolean customIcon, boolean highlighted, AppColors colors, int variant) {
        this.variant = variant;
        this.customIcon = customIcon;
        this.highlighted = highlighted;
        this.colors = colors;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // Skips to the group end when the low two bits of changed equal 2, reusing the
                // last output.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Without customIcon the material rounded Stop vector is used.
                    ImageVector imageVector = this.customIcon ? (ImageVector) IconPaths.guideIcon.getValue() : StopKt.getStop(Icons.Rounded.INSTANCE);
                    // Unhighlighted, the end-guide icon uses the secondary text colour, while the
                    // flag uses the primary one.
                    long tint = this.highlighted ? RouteDefaults.highlightColor : this.colors.getTextSecondaryPacked();
                    Modifier.Companion modifierCompanion = Modifier.Companion;
                    // The image, a fixed label, a modifier derived from Modifier.Companion and the
                    // tint go to y0.i_2.b; variant 1 makes the same call with its own image, label
                    // and tint.
                    y0.i_2.b(imageVector, "Termina la guida", b0.i2_2.i(modifierCompanion, 28), tint, composer, 432);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ImageVector vectorImageVector;
                    if (this.customIcon) {
                        vectorImageVector = (ImageVector) IconPaths.flagIcon.getValue();
                    } else {
                        // The default flag is built on first use and stored in flag.
                        // Later calls reuse it while it stays non-null.
                        vectorImageVector = flag;
                        if (vectorImageVector == null) {
                            // Builds a vector named Rounded.Flag with all four size values set to
                            // 24.
                            VectorBuilder builder = new VectorBuilder("Rounded.Flag", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                            int blend = 0; // PathFillType.NonZero
                            SolidColor solidColor = y1.P0_2Kt.p0_2(y1.t_2.b);
                            PathBuilder pathBuilder = new PathBuilder();
                            // Absolute and relative moves, curves and lines are recorded in order,
                            // so the node list replays them exactly; close ends the outline.
                            pathBuilder.moveTo(14.4f, 6.0f);
                            pathBuilder.moveToRelative(-0.24f, -1.2f);
                            pathBuilder.curveToRelative(-0.09f, -0.46f, -0.5f, -0.8f, -0.98f, -0.8f);
                            pathBuilder.horizontalLineToRelative(6.0f);
                            pathBuilder.curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f);
                            pathBuilder.horizontalLineTo(15.0f);
                            pathBuilder.curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f);
                            pathBuilder.reflectiveCurveToRelative(1.0f, -0.45f, 1.0f, -1.0f);
                            pathBuilder.horizontalLineTo(-6.0f);
                            pathBuilder.verticalLineToRelative(5.6f);
                            pathBuilder.moveToRelative(0.24f, 1.2f);
                            pathBuilder.curveToRelative(0.09f, 0.47f, 0.5f, 0.8f, 0.98f, 0.8f);
                            pathBuilder.horizontalLineToRelative(19.0f);
                            pathBuilder.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f);
                            pathBuilder.verticalLineTo(7.0f);
                            pathBuilder.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f);
                            pathBuilder.verticalLineToRelative(-4.6f);
                            pathBuilder.close();
                            // The recorded nodes join the builder as one path with solidColor as
                            // its paint.
                            VectorBuilder.addPath(builder, pathBuilder.getNodes(), solidColor, null, 1.0f, 0, 2, 14336);
                            vectorImageVector = builder.build();
                            flag = vectorImageVector;
                        }
                    }
                    // Highlighted flags, like the end-guide icon in variant 0, take the highlight
                    // colour.
                    long tint = this.highlighted ? RouteDefaults.highlightColor : this.colors.getTextPrimaryPacked();
                    Modifier.Companion modifierCompanion = Modifier.Companion;
                    // Same call shape as variant 0, with the flag image and its own fixed label.
                    y0.i_2.b(vectorImageVector, "La fermata è qui", b0.i2_2.i(modifierCompanion, 28), tint, composer, 432);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
