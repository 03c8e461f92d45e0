package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.check.Preconditions;
import app.clip.ClipModifiers;
import app.color.BasicShapes;
import app.compose.ComposeNodeFactory;
import app.compose.ComposeUiNodes;
import app.compose.DrawContext;
import app.compose.NodeConstructor;
import app.compose.PlaceContext;
import app.dispatch.BoxLayout;
import app.dispatch.LayoutPolicy;
import app.dispatch.ModifierCache;
import app.dispatch.RowArrangement;
import app.dispatch.RowLayouts;
import app.dispatch.RowPolicy;
import app.dispatch.SpacerUtils;
import app.dispatch.TileModifiers;
import app.dispatch.WeightModifier;
import app.foundation.Clickable;
import app.hash.HashUtil;
import androidx.compose.ui.layout.MeasurePolicy;
import app.recompose.NodeApplier;
import app.shape.RoundedShapes;
import app.theme.ShapeTokens;
import app.theme.SpacingTokens;
import app.theme.TextStyles;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.widget.IconKt;
import app.widget.TextKt;

/**
 * Row with an icon box, a title and a subtitle. The three-argument constructor sets kind 0, which
 * lays the row out inline; the four-argument one sets kind 1, which delegates to
 * `OnboardingScreens.IconLabel`.
 */
public final class TitledIconContent implements Function2 {
   public final int kind;
   public final ImageVector icon;
   public final String subtitle;
   public final String title;

   public TitledIconContent(ImageVector icon, String title, String subtitle) {
      this.kind = 0;
      this.icon = icon;
      this.title = title;
      this.subtitle = subtitle;
   }

   public TitledIconContent(ImageVector icon, String title, String subtitle, int index) {
       this.kind = 1;
       this.icon = icon;
       this.title = title;
       this.subtitle = subtitle;
   }

   @Override
   public final Object invoke(Object obj, Object obj2) {
      switch (this.kind) {
          case 0: {
            Composer composer = (Composer)obj;
            int changed = (Integer)obj2;
            // Example: `changed` = 2 gives `needsWork` false, so the group may be skipped; 3 gives
            // `needsWork` true and `forceBit` 1.
            boolean needsWork = (changed & 3) != 2;
            int forceBit = changed & 1;
            NodeApplier applier = composer.applier;
            // runs the body unless the group can be skipped
            if (composer.shouldExecute(forceBit, needsWork)) {
               Modifier.Companion modifierCompanion = Modifier.Companion;
               // Only padding is applied here; this row has no click handling.
               Modifier rowModifier = TileModifiers.padding(modifierCompanion, 16);
               Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
               LayoutPolicy rowPolicy = ModifierCache.rememberKeyed(RowArrangement.start, centerVertically, composer, 48);
               int rowKeyHash = Long.hashCode(composer.currentKey);
               CompositionLocalMap rowLocals = composer.getCompositionLocalMap();
               Modifier rowMaterialized = ComposedModifierKt.materializeModifier(composer, rowModifier);
               ComposeUiNodes.companion.getClass();
               NodeConstructor nodeConstructor = ComposeNodeFactory.nodeConstructor;
               // Opens the row node. The box and the column below are its children, and the row is
               // closed by the last `endNode`.
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(nodeConstructor);
               } else {
                  composer.useNode();
               }

               // The node values are set after the node becomes current: policy, locals, key hash,
               // then modifier.
               PlaceContext setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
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

               // rounded box holding the icon
               Modifier boxModifier = Clickable.background(ClipModifiers.clip(SpacerUtils.sized(modifierCompanion, 40), RoundedShapes.rounded(ShapeTokens.iconCorner)), RouteDefaults.iconBackground, BasicShapes.rectangle);
               MeasurePolicy boxPolicy = BoxLayout.measurePolicy(Alignment.Companion.getCenter(), false);
               int boxKeyHash = Long.hashCode(composer.currentKey);
               CompositionLocalMap boxLocals = composer.getCompositionLocalMap();
               Modifier boxMaterialized = ComposedModifierKt.materializeModifier(composer, boxModifier);
               // Opens the icon box. It is closed right after the icon, so the spacer and column
               // stay children of the row.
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
               long iconTint = RouteDefaults.iconTint;
               Modifier iconModifier = SpacerUtils.sized(modifierCompanion, SpacingTokens.paddingMedium);
               IconKt.Icon(this.icon, null, iconModifier, iconTint, composer, 3504);
               composer.endNode(true);
               TileModifiers.spacer(composer, SpacerUtils.paddedBy(modifierCompanion, 12));
               // The weight must be greater than zero. The value 1.0 gives the column all the
               // width left after the box and spacer.
               if (!(1.0F > 0.0)) {
                  Preconditions.throwIllegalArgument("invalid weight; must be greater than zero");
               }

               // weighted column with title and subtitle
               WeightModifier weightModifier = new WeightModifier(1.0F, true);
               RowPolicy columnPolicy = RowLayouts.rowPolicy(RowArrangement.top, Alignment.Companion.getStart(), composer, 0);
               int columnKeyHash = Long.hashCode(composer.currentKey);
               CompositionLocalMap columnLocals = composer.getCompositionLocalMap();
               Modifier columnMaterialized = ComposedModifierKt.materializeModifier(composer, weightModifier);
               // Opens the column node, which holds the title, the spacer and the subtitle.
               composer.startReusableNode();
               if (composer.inserting) {
                  composer.createNode(nodeConstructor);
               } else {
                  composer.useNode();
               }

               ComposerKt.setNodeValue(composer, setMeasurePolicy, columnPolicy);
               ComposerKt.setNodeValue(composer, setLocals, columnLocals);
               HashUtil.applyKeyHash(columnKeyHash, composer, setKeyHash, composer, applyKeyHash);
               ComposerKt.setNodeValue(composer, setModifier, columnMaterialized);
               TextStyle titleStyle = TextStyles.labelLarge;
               long titleColor = RouteDefaults.secondaryTextColor;
               TextKt.Text(this.title, null, titleColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, titleStyle, composer, 384,
                     12607872, 110586);
               // A spacer 4 high separates the title from the subtitle.
               TileModifiers.spacer(composer, SpacerUtils.height(modifierCompanion, 4));
               TextStyle subtitleStyle = TextStyles.labelSmall;
               long subtitleColor = RouteDefaults.accentColor;
               TextKt.Text(this.subtitle, null, subtitleColor, null, 0L, 0L, null, null, 0L, 0, false, 0, 0, null, subtitleStyle, composer, 384,
                     12582912, 131066);
               // Two closes in order: first the column, then the row. Swapping or dropping either
               // one breaks the node nesting.
               composer.endNode(true);
               composer.endNode(true);
            } else {
               // Nothing changed and no force bit is set, so the whole group is skipped.
               composer.skipToGroupEnd();
            }

            return Unit.INSTANCE;
          }
          default:
            Composer composer2 = (Composer)obj;
            ((Integer)obj2).intValue();
            // The incoming flags are not forwarded; `IconLabel` always gets `changedFlags(433)`.
            int i3 = ComposerKt.changedFlags(433);
            OnboardingScreens.IconLabel(this.icon, this.title, this.subtitle, composer2, i3);
            return Unit.INSTANCE;
          }
   }
}
