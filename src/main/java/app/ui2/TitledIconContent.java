/*
 * Draws an icon next to a title and subtitle as a composable lambda. Kind 0 lays out the row
 * inline, and kind 1 forwards the same three values to OnboardingScreens.IconLabel. The inline
 * layout nests three nodes. The row holds a rounded box containing the icon, then a spacer, then a
 * weighted column with the title, a spacer and the subtitle. Each node reads its key hash, locals
 * and materialized modifier, is created or reused, receives those values, and is closed by
 * endNode.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Applier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import app.theme.ShapeTokens;
import app.theme.SpacingTokens;
import app.theme.TextStyles;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.util.CommonUtils;
import kotlin.jvm.functions.Function0;

/**
 * Both constructors store the same three values. Only kind differs, and it picks between drawing
 * inline and delegating.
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

   /**
    * Sets kind 1 so invoke delegates. The index argument is accepted but not stored.
    */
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
            // For example, changed = 6 gives 6 & 3 = 2, so needsWork is false and forceBit is 0.
            // changed = 5 gives 1, so needsWork is true and forceBit is 1.
            boolean needsWork = (changed & 3) != 2;
            int forceBit = changed & 1;
            Applier applier = composer.getApplier();
            // runs the body unless the group can be skipped
            if (composer.shouldExecute(needsWork, forceBit)) {
               Modifier.Companion modifierCompanion = Modifier.Companion;
               // Only Modifier.Companion and 16 go in here, so no callback is attached to this
               // row.
               Modifier rowModifier = b0.b_2.u(modifierCompanion, 16);
               Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
               MeasurePolicy rowPolicy = b0.b2_2.a(b0.n_2.a, centerVertically, composer, 48);
               int rowKeyHash = composer.getCompoundKeyHash();
               CompositionLocalMap rowLocals = composer.getCurrentCompositionLocalMap();
               Modifier rowMaterialized = ComposedModifierKt.materializeModifier(composer, rowModifier);
               ComposeUiNode.Companion.getClass();
               // One constructor serves all three nodes below: the row, the icon box and the
               // column.
               Function0<Object> nodeConstructor = s2.g_2.b;
               composer.startReusableNode();
               // A node is created only while inserting. Otherwise the current node is reused and
               // takes the new values set below.
               if (composer.getInserting()) {
                  composer.createNode(nodeConstructor);
               } else {
                  composer.useNode();
               }

               Function2 setMeasurePolicy = s2.g_2.f;
               b1.u_2.J(composer, setMeasurePolicy, rowPolicy);
               Function2 setLocals = s2.g_2.e;
               b1.u_2.J(composer, setLocals, rowLocals);
               Integer rowKeyHashValue = rowKeyHash;
               Function2 setKeyHash = s2.g_2.g;
               b1.u_2.J(composer, setKeyHash, rowKeyHashValue);
               kotlin.jvm.functions.Function1 applyKeyHash = s2.g_2.h;
               b1.u_2.F(composer, applyKeyHash);
               Function2 setModifier = s2.g_2.d;
               b1.u_2.J(composer, setModifier, rowMaterialized);

               // rounded box holding the icon
               Modifier boxModifier = v.n_2.e(v1.g_2.b(b0.i2_2.i(modifierCompanion, 40), i0.e_2.a(ShapeTokens.iconCorner)), RouteDefaults.iconBackground, y1.y_2.b);
               MeasurePolicy boxPolicy = b0.v_2.d(Alignment.Companion.getCenter(), false);
               int boxKeyHash = composer.getCompoundKeyHash();
               CompositionLocalMap boxLocals = composer.getCurrentCompositionLocalMap();
               Modifier boxMaterialized = ComposedModifierKt.materializeModifier(composer, boxModifier);
               composer.startReusableNode();
               if (composer.getInserting()) {
                  composer.createNode(nodeConstructor);
               } else {
                  composer.useNode();
               }

               b1.u_2.J(composer, setMeasurePolicy, boxPolicy);
               b1.u_2.J(composer, setLocals, boxLocals);
               // The box passes its key hash, setter and applier to CommonUtils.applyLayoutUpdates
               // in one call, where the row set these through two separate calls above.
               CommonUtils.applyLayoutUpdates(boxKeyHash, composer, setKeyHash, composer, applyKeyHash);
               b1.u_2.J(composer, setModifier, boxMaterialized);
               long iconTint = RouteDefaults.iconTint;
               // The icon's size comes from SpacingTokens.paddingMedium, and its tint from
               // RouteDefaults.iconTint.
               Modifier iconModifier = b0.i2_2.i(modifierCompanion, SpacingTokens.paddingMedium);
               y0.i_2.b(this.icon, null, iconModifier, iconTint, composer, 3504);
               // Closes only the box. The row stays open for the spacer and the column.
               composer.endNode();
               b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, 12));
               // The weight is the constant 1.0, so the check passes and the error call is not
               // reached.
               if (!(1.0F > 0.0)) {
                  c0.a_2.a("invalid weight; must be greater than zero");
               }

               // weighted column with title and subtitle
               Modifier weightModifier = b0.R1_2Kt.r1_2(1.0F, true);
               // The column node opens inside the row, after the spacer, with its children aligned
               // to the start.
               MeasurePolicy columnPolicy = b0.e0_2.a(b0.n_2.b, Alignment.Companion.getStart(), composer, 0);
               int columnKeyHash = composer.getCompoundKeyHash();
               CompositionLocalMap columnLocals = composer.getCurrentCompositionLocalMap();
               // The weighted modifier becomes the column's own modifier, so the weight applies to
               // the column as a whole rather than to each text.
               Modifier columnMaterialized = ComposedModifierKt.materializeModifier(composer, weightModifier);
               composer.startReusableNode();
               if (composer.getInserting()) {
                  composer.createNode(nodeConstructor);
               } else {
                  composer.useNode();
               }

               b1.u_2.J(composer, setMeasurePolicy, columnPolicy);
               b1.u_2.J(composer, setLocals, columnLocals);
               CommonUtils.applyLayoutUpdates(columnKeyHash, composer, setKeyHash, composer, applyKeyHash);
               b1.u_2.J(composer, setModifier, columnMaterialized);
               TextStyle titleStyle = TextStyles.labelLarge;
               long titleColor = RouteDefaults.secondaryTextColor;
               // Drawn first inside the column, so the title sits above the subtitle, with the
               // spacer between them.
               y0.d0_2.b(this.title, null, titleColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, titleStyle, composer, 384,
                     12607872, 110586);
               b0.b_2.f(composer, b0.i2_2.e(modifierCompanion, 4));
               TextStyle subtitleStyle = TextStyles.labelSmall;
               long subtitleColor = RouteDefaults.accentColor;
               y0.d0_2.b(this.subtitle, null, subtitleColor, null, 0L, 0L, null, null, 0L, 0, false, 0, 0, null, subtitleStyle, composer, 384,
                     12582912, 131066);
               // The first endNode closes the column and the second closes the row. Together with
               // the box's endNode, this matches the three startReusableNode calls.
               composer.endNode();
               composer.endNode();
            } else {
               composer.skipToGroupEnd();
            }

            return Unit.INSTANCE;
          }
          default:
            Composer composer2 = (Composer)obj;
            ((Integer)obj2).intValue();
            // The incoming flags are unboxed and dropped. b1.u_2.L(433) supplies the last argument
            // to IconLabel.
            int i3 = b1.u_2.L(433);
            OnboardingScreens.IconLabel(this.icon, this.title, this.subtitle, composer2, i3);
            return Unit.INSTANCE;
          }
   }
}
