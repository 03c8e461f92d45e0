package app.map;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.dispatch.SpacerUtils;
import app.graphics.ColorSpaceRef;
import app.graphics.SolidColor;
import app.icons.FlagIconCache;
import app.icons.StopIcons;
import app.material.IconKt;
import app.theme.AppColors;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.vector.PathBuilder;
import app.vector.VectorBuilder;
import app.vector.VectorDefaults;

/**
 * Variant 0 draws the end-guide icon. Every other variant draws the stop flag. Both draw at size
 * 28, and the tint switches on highlighted.
 */
public final class MessageContent implements Function2 {
    public final int variant;
    public final boolean customIcon;
    public final boolean highlighted;
    public final AppColors colors;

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
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    // With customIcon set, the lazily built guideIcon is used. Otherwise the stop
                    // icon is used.
                    ImageVector imageVector = this.customIcon ? (ImageVector) IconPaths.guideIcon.getValue() : StopIcons.stopIcon();
                    long tint = this.highlighted ? ColorSpaceRef.highlightColor : this.colors.textSecondary;
                    Modifier.Companion modifierCompanion = Modifier.Companion;
                    IconKt.Icon(imageVector, "Termina la guida", SpacerUtils.withSize(modifierCompanion, 28), tint, composer, 432);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    ImageVector vectorImageVector;
                    if (this.customIcon) {
                        vectorImageVector = (ImageVector) IconPaths.flagIcon.getValue();
                    } else {
                        // The default flag is built on first use and stored in FlagIconCache.flag.
                        // Later calls reuse it while it stays non-null.
                        vectorImageVector = FlagIconCache.flag;
                        if (vectorImageVector == null) {
                            // A 24 by 24 viewport, so the path coordinates below are in that 0..24
                            // space.
                            VectorBuilder builder = new VectorBuilder("Rounded.Flag", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                            int blend = VectorDefaults.defaultBlend;
                            SolidColor solidColor = new SolidColor(ColorSpaceRef.black);
                            PathBuilder pathBuilder = new PathBuilder(0, false);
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
                            // The path is filled with solid black. The on-screen colour comes from
                            // the tint passed to Icon.
                            VectorBuilder.addPath$default(builder, pathBuilder.nodes, solidColor, null, 1.0f, 0, 2, 14336);
                            vectorImageVector = builder.build();
                            // Stored only after build succeeds, so a failed build leaves the cache
                            // null and the next call retries.
                            FlagIconCache.flag = vectorImageVector;
                        }
                    }
                    // Highlighted flags take their colour from LambdaWrapper. The end-guide icon
                    // in variant 0 takes its colour from ColorSpaceRef.
                    long tint = this.highlighted ? LambdaWrapper.highlightedColor : this.colors.textPrimary;
                    Modifier.Companion modifierCompanion = Modifier.Companion;
                    IconKt.Icon(vectorImageVector, "La fermata è qui", SpacerUtils.withSize(modifierCompanion, 28), tint, composer, 432);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
