package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.check.Preconditions;
import app.click.ClickLambda;
import app.clip.ClipModifiers;
import app.color.BasicShapes;
import app.color.ColorUtils;
import app.color.SolidColor;
import app.compose.ComposeNodeFactory;
import app.compose.ComposeUiNodes;
import app.compose.DrawContext;
import app.compose.NodeConstructor;
import app.compose.PlaceContext;
import app.dispatch.BoxLayout;
import app.dispatch.LayoutPolicy;
import app.dispatch.ModifierCache;
import app.dispatch.RowArrangement;
import app.dispatch.SpacerUtils;
import app.dispatch.TileModifiers;
import app.dispatch.WeightModifier;
import app.foundation.Clickable;
import app.hash.HashUtil;
import app.icons.HistoryIcons;
import app.icons.TransitIcons;
import androidx.compose.ui.layout.MeasurePolicy;
import app.path.PathStarts;
import app.recompose.NodeApplier;
import app.shape.RoundedShapes;
import app.theme.ShapeTokens;
import app.theme.SpacingTokens;
import app.theme.TextStyles;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.vector.ImageVectorBuilder;
import app.vector.PathBuilder;
import app.vector.VectorConstants;
import app.widget.IconKt;
import app.widget.TextKt;
import it.arriva.pilot.data.RecentDest;

/**
 * Content for one recent destination. The two-argument constructor sets kind 0, which builds the
 * row inline; the three-argument one sets kind 1, which delegates to
 * `TransitComponents.RecentDestItem`.
 */
public final class RecentDestContent implements Function2 {
   public final int kind;
   public final Function0 onSelect;
   public final RecentDest destination;

   public RecentDestContent(Function0 onSelect, RecentDest destination) {
      this.kind = 0;
      this.onSelect = onSelect;
      this.destination = destination;
   }

   /**
    * The parameter order differs from the other constructor: destination comes first here.
    */
   public RecentDestContent(RecentDest recentDest, Function0 function0, int index) {
      this.kind = 1;
      this.destination = recentDest;
      this.onSelect = function0;
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      Unit unit = Unit.INSTANCE;
      RecentDest destination = this.destination;
      switch (this.kind) {
          case 0: {
            Composer composer = (Composer)obj;
            int changed = (Integer)obj2;
            // Only the low two bits are tested. For example, `changed` = 2 gives `needsWork` false
            // and `forceBit` 0, while 3 gives `needsWork` true and `forceBit` 1.
            boolean needsWork = (changed & 3) != 2;
            int forceBit = changed & 1;
            NodeApplier applier = composer.applier;
            // runs the body unless the group can be skipped
            if (composer.shouldExecute(forceBit, needsWork)) {
               ClickLambda clickLambda = new ClickLambda(0);
               Modifier.Companion modifierCompanion = Modifier.Companion;
               // Clickable is applied before the padding, so the tap target includes the 16 of
               // padding around the row.
               Modifier rowModifier = TileModifiers.padding(Clickable.clickable(modifierCompanion, false, null, clickLambda, this.onSelect, 11), 16);
               Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
               LayoutPolicy rowPolicy = ModifierCache.rememberKeyed(RowArrangement.start, centerVertically, composer, 48);
               int rowKeyHash = Long.hashCode(composer.currentKey);
               CompositionLocalMap rowLocals = composer.getCompositionLocalMap();
               Modifier rowMaterialized = ComposedModifierKt.materializeModifier(composer, rowModifier);
               ComposeUiNodes.companion.getClass();
               NodeConstructor nodeConstructor = ComposeNodeFactory.nodeConstructor;
               // Opens the row node. While inserting, a new node is created; otherwise the
               // existing one is reused. It is closed by the second `endNode` below.
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(nodeConstructor);
               } else {
                  composer.useNode();
               }

               PlaceContext setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
               // The node values are set after the node becomes current: policy, locals, key hash,
               // then modifier.
               ComposerKt.setNodeValue(composer, setMeasurePolicy, rowPolicy);
               PlaceContext setLocals = ComposeNodeFactory.setCompositionLocalMap;
               ComposerKt.setNodeValue(composer, setLocals, rowLocals);
               Integer rowKeyHashValue = rowKeyHash;
               PlaceContext setKeyHash = ComposeNodeFactory.setCompositeKeyHash;
               ComposerKt.setNodeValue(composer, setKeyHash, rowKeyHashValue);
               DrawContext applyKeyHash = ComposeNodeFactory.applyCompositeKeyHash;
               ComposerKt.emitNode(composer, applyKeyHash);
               PlaceContext setModifier = ComposeNodeFactory.setModifier;
               ComposerKt.setNodeValue(composer, setModifier, rowMaterialized);

               // rounded box holding the history icon
               Modifier boxModifier = Clickable.background(ClipModifiers.clip(SpacerUtils.sized(modifierCompanion, 40), RoundedShapes.rounded(ShapeTokens.iconCorner)), RouteDefaults.iconBackground, BasicShapes.rectangle);
               MeasurePolicy boxPolicy = BoxLayout.measurePolicy(Alignment.Companion.getCenter(), false);
               int boxKeyHash = Long.hashCode(composer.currentKey);
               CompositionLocalMap boxLocals = composer.getCompositionLocalMap();
               Modifier boxMaterialized = ComposedModifierKt.materializeModifier(composer, boxModifier);
               // Opens the icon box as a child of the row. It must be closed before the spacer and
               // label, which belong to the row.
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(nodeConstructor);
               } else {
                  composer.useNode();
               }

               ComposerKt.setNodeValue(composer, setMeasurePolicy, boxPolicy);
               ComposerKt.setNodeValue(composer, setLocals, boxLocals);
               HashUtil.applyKeyHash(boxKeyHash, composer, setKeyHash, composer, applyKeyHash);
               ComposerKt.setNodeValue(composer, setModifier, boxMaterialized);

               // builds and caches the history icon on first use
               ImageVector history = HistoryIcons.history;
               // The vector is built once and kept in `HistoryIcons.history`. Later compositions
               // reuse it and skip this block.
               if (history == null) {
                  // The width, height and viewport are all 24, so the path coordinates below lie
                  // in a 24 by 24 space.
                  ImageVectorBuilder builder = new ImageVectorBuilder("Rounded.History", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                  int fillType = VectorConstants.defaultFillType;
                  SolidColor fill = new SolidColor(ColorUtils.black);
                  // Absolute calls place points in the viewport. The `Relative` calls offset from
                  // the current point, so reordering them moves every later point.
                  PathBuilder path = PathStarts.moveTo(13.26F, 3.0F);
                  path.curveTo(8.17F, 2.86F, 4.0F, 6.95F, 4.0F, 12.0F);
                  path.lineTo(2.21F, 12.0F);
                  path.curveToRelative(-0.45F, 0.0F, -0.67F, 0.54F, -0.35F, 0.85F);
                  path.lineToRelative(2.79F, 2.8F);
                  path.curveToRelative(0.2F, 0.2F, 0.51F, 0.2F, 0.71F, 0.0F);
                  path.lineToRelative(2.79F, -2.8F);
                  path.curveToRelative(0.31F, -0.31F, 0.09F, -0.85F, -0.36F, -0.85F);
                  path.lineTo(6.0F, 12.0F);
                  path.curveToRelative(0.0F, -3.9F, 3.18F, -7.05F, 7.1F, -7.0F);
                  path.curveToRelative(3.72F, 0.05F, 6.85F, 3.18F, 6.9F, 6.9F);
                  path.curveToRelative(0.05F, 3.91F, -3.1F, 7.1F, -7.0F, 7.1F);
                  path.curveToRelative(-1.61F, 0.0F, -3.1F, -0.55F, -4.28F, -1.48F);
                  path.curveToRelative(-0.4F, -0.31F, -0.96F, -0.28F, -1.32F, 0.08F);
                  path.curveToRelative(-0.42F, 0.42F, -0.39F, 1.13F, 0.08F, 1.49F);
                  path.curveTo(9.0F, 20.29F, 10.91F, 21.0F, 13.0F, 21.0F);
                  path.curveToRelative(5.05F, 0.0F, 9.14F, -4.17F, 9.0F, -9.26F);
                  path.curveToRelative(-0.13F, -4.69F, -4.05F, -8.61F, -8.74F, -8.74F);
                  path.close();
                  path.moveTo(12.75F, 8.0F);
                  path.curveToRelative(-0.41F, 0.0F, -0.75F, 0.34F, -0.75F, 0.75F);
                  path.verticalLineToRelative(3.68F);
                  path.curveToRelative(0.0F, 0.35F, 0.19F, 0.68F, 0.49F, 0.86F);
                  path.lineToRelative(3.12F, 1.85F);
                  path.curveToRelative(0.36F, 0.21F, 0.82F, 0.09F, 1.03F, -0.26F);
                  path.curveToRelative(0.21F, -0.36F, 0.09F, -0.82F, -0.26F, -1.03F);
                  path.lineToRelative(-2.88F, -1.71F);
                  path.verticalLineToRelative(-3.4F);
                  path.curveToRelative(0.0F, -0.4F, -0.34F, -0.74F, -0.75F, -0.74F);
                  path.close();
                  ImageVectorBuilder.addPath(builder, path.nodes, fill, null, 1.0F, 0, 2, 14336);
                  history = builder.build();
                  // Stored only after the full build, so the field never holds a partial vector.
                  HistoryIcons.history = history;
               }

               long iconTint = RouteDefaults.iconTint;
               // The same size is used for the history icon and the chevron, so the two icons
               // match.
               float iconSize = SpacingTokens.paddingMedium;
               IconKt.Icon(history, null, SpacerUtils.sized(modifierCompanion, iconSize), iconTint, composer, 3504);
               // Closes the box node opened for the icon.
               composer.endNode(true);
               TileModifiers.spacer(composer, SpacerUtils.paddedBy(modifierCompanion, 12));
               String label = destination.getLabel();
               TextStyle labelStyle = TextStyles.bodyLarge;
               long textColor = RouteDefaults.secondaryTextColor;
               // The weight must be greater than zero. The value 1.0 lets the label take all the
               // width left after the icons and spacers.
               if (!(1.0F > 0.0)) {
                  Preconditions.throwIllegalArgument("invalid weight; must be greater than zero");
               }

               // With `fill` true, the label pushes the chevron to the row's end edge.
               TextKt.Text(label, new WeightModifier(1.0F, true), textColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0,
                     null, labelStyle, composer, 384, 12607872, 110584);
               TileModifiers.spacer(composer, SpacerUtils.paddedBy(modifierCompanion, 8));
               ImageVector chevron = TransitIcons.chevron();
               long accentColor = RouteDefaults.accentColor;
               IconKt.Icon(chevron, null, SpacerUtils.sized(modifierCompanion, iconSize), accentColor, composer, 3504);
               // Closes the row node opened at the start of this branch.
               composer.endNode(true);
            } else {
               // Nothing changed and no force bit is set, so the whole group is skipped.
               composer.skipToGroupEnd();
            }

            return unit;
          }
          default:
              Composer composer2 = (Composer)obj;
              ((Integer)obj2).intValue();
              // The incoming flags are not forwarded; `RecentDestItem` always gets
              // `changedFlags(1)`.
              int i3 = ComposerKt.changedFlags(1);
              TransitComponents.RecentDestItem(destination, this.onSelect, composer2, i3);
              return unit;
          }
        }
}
