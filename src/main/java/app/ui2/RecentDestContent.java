/*
 * Draws one recent destination as a composable lambda. Kind 0 lays out the row inline, while kind
 * 1 forwards the same destination and callback to TransitComponents.RecentDestItem. The inline row
 * holds a box with a history icon, then the destination label, then a chevron icon. Each layout
 * node follows one order: the key hash, locals and materialized modifier are read first, then the
 * node is created or reused, then those values are set on it, and endNode closes it. The history
 * vector is cached in a static field shared by every instance.
 */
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
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.rounded.ChevronRightKt;
import androidx.compose.runtime.Applier;
import androidx.compose.ui.graphics.SolidColor;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.layout.MeasurePolicy;
import app.theme.ShapeTokens;
import app.theme.SpacingTokens;
import app.theme.TextStyles;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;
import vector.VectorBuilder;
import it.arriva.pilot.data.RecentDest;

/**
 * Called by the composer with itself and a boxed changed bitmask. Both branches return Unit.
 */
public final class RecentDestContent implements Function2 {
   /**
    * The two-argument constructor sets 0 and the three-argument one sets 1. The kind decides which
    * branch invoke takes.
    */
   public final int kind;
   public final Function0 onSelect;
   public final RecentDest destination;
   /** The rounded history icon, built on first use (material's Rounded.History cache). */
   static ImageVector historyIcon;

   public RecentDestContent(Function0 onSelect, RecentDest destination) {
      this.kind = 0;
      this.onSelect = onSelect;
      this.destination = destination;
   }

   /**
    * Takes the same values as the other constructor in a different order. The index argument is
    * accepted but not stored.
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
            // The low two bits of changed decide the work. For example, changed = 2 gives 2 & 3 =
            // 2, so needsWork is false and forceBit is 0. changed = 3 gives 3, so needsWork is
            // true and forceBit is 1.
            boolean needsWork = (changed & 3) != 2;
            int forceBit = changed & 1;
            Applier<?> applier = composer.getApplier();
            // runs the body unless the group can be skipped
            if (composer.shouldExecute(needsWork, forceBit)) {
               int clickLambda = 0; // Role.Button
               Modifier.Companion modifierCompanion = Modifier.Companion;
               // onSelect goes into the chain that becomes the row's own modifier, not the
               // modifier of any child.
               Modifier rowModifier = b0.b_2.u(v.n_2.j(modifierCompanion, false, null, clickLambda, this.onSelect, 11), 16);
               Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
               MeasurePolicy rowPolicy = b0.b2_2.a(b0.n_2.a, centerVertically, composer, 48);
               // Read before the node is started and applied to it once it has been created or
               // reused.
               int rowKeyHash = composer.getCompoundKeyHash();
               CompositionLocalMap rowLocals = composer.getCurrentCompositionLocalMap();
               Modifier rowMaterialized = ComposedModifierKt.materializeModifier(composer, rowModifier);
               ComposeUiNode.Companion.getClass();
               Function0<Object> nodeConstructor = s2.g_2.b;
               composer.startReusableNode();
               // While inserting, a new node is built from the shared constructor. On
               // recomposition the existing node is reused instead, and the values that follow are
               // applied to whichever node is current.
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

               // rounded box holding the history icon
               Modifier boxModifier = v.n_2.e(v1.g_2.b(b0.i2_2.i(modifierCompanion, 40), i0.e_2.a(ShapeTokens.iconCorner)), RouteDefaults.iconBackground, y1.y_2.b);
               MeasurePolicy boxPolicy = b0.v_2.d(Alignment.Companion.getCenter(), false);
               int boxKeyHash = composer.getCompoundKeyHash();
               CompositionLocalMap boxLocals = composer.getCurrentCompositionLocalMap();
               Modifier boxMaterialized = ComposedModifierKt.materializeModifier(composer, boxModifier);
               // Second node, nested inside the row. It stays open until the endNode just after
               // the history icon is drawn.
               composer.startReusableNode();
               if (composer.getInserting()) {
                  composer.createNode(nodeConstructor);
               } else {
                  composer.useNode();
               }

               b1.u_2.J(composer, setMeasurePolicy, boxPolicy);
               b1.u_2.J(composer, setLocals, boxLocals);
               d8.a_2.u(boxKeyHash, composer, setKeyHash, composer, applyKeyHash);
               b1.u_2.J(composer, setModifier, boxMaterialized);

               // builds and caches the history icon on first use
               ImageVector history = historyIcon;
               // The vector is built once and kept in `historyIcon`. Later compositions
               // reuse it and skip this block.
               if (history == null) {
                  // Named Rounded.History, with all four size arguments at 24. The path
                  // coordinates that follow lie within that 24 by 24 space.
                  VectorBuilder builder = new VectorBuilder("Rounded.History", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                  int fillType = 0; // PathFillType.NonZero
                  SolidColor fill = y1.P0_2Kt.p0_2(y1.t_2.b);
                  // Two subpaths follow, each opened by moveTo and ended by close. Both are added
                  // to the builder together as one path.
                  PathBuilder path = new PathBuilder().moveTo(13.26F, 3.0F);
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
                  // Adds the nodes of both subpaths, filled with the solid colour created above.
                  VectorBuilder.addPath(builder, path.getNodes(), fill, null, 1.0F, 0, 2, 14336);
                  history = builder.build();
                  // From here on, every RecentDestContent instance reuses this vector.
                  historyIcon = history;
               }

               long iconTint = RouteDefaults.iconTint;
               // The same spacing token sizes both the history icon and the chevron.
               float iconSize = SpacingTokens.paddingMedium;
               y0.i_2.b(history, null, b0.i2_2.i(modifierCompanion, iconSize), iconTint, composer, 3504);
               // Closes the box, so the spacer, label and chevron that follow become children of
               // the row.
               composer.endNode();
               b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, 12));
               // The destination's label is the only text this row draws.
               String label = destination.getLabel();
               TextStyle labelStyle = TextStyles.bodyLarge;
               long textColor = RouteDefaults.secondaryTextColor;
               // The weight is the constant 1.0, so this check passes and the error call is not
               // reached.
               if (!(1.0F > 0.0)) {
                  c0.a_2.a("invalid weight; must be greater than zero");
               }

               y0.d0_2.b(label, b0.R1_2Kt.r1_2(1.0F, true), textColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0,
                     null, labelStyle, composer, 384, 12607872, 110584);
               b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, 8));
               ImageVector chevron = ChevronRightKt.getChevronRight(Icons.Rounded.INSTANCE);
               long accentColor = RouteDefaults.accentColor;
               y0.i_2.b(chevron, null, b0.i2_2.i(modifierCompanion, iconSize), accentColor, composer, 3504);
               // Closes the row. This method has two startReusableNode calls and two endNode
               // calls, in matching nested order.
               composer.endNode();
            } else {
               // When the group is skipped, the nodes from the previous composition stay as they
               // were.
               composer.skipToGroupEnd();
            }

            return unit;
          }
          default:
              Composer composer2 = (Composer)obj;
              ((Integer)obj2).intValue();
              // Kind 1 draws nothing itself. The incoming flags are unboxed and dropped, and
              // b1.u_2.L(1) supplies the last argument to RecentDestItem.
              int i3 = b1.u_2.L(1);
              TransitComponents.RecentDestItem(destination, this.onSelect, composer2, i3);
              return unit;
          }
        }
}
