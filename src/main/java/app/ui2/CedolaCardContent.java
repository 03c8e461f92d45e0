/*
 * Renders the cedola import card as a function of a Composer and an Integer of change flags, with
 * the branch chosen by $r8$classId. Variant 0 builds the layout itself: a column padded by 16
 * holding a row with a 40-unit rounded icon box and a text column. When not loading, a 16 spacer
 * and a full-width action row wired to onImport follow the row. Variant 1 and any other value
 * instead repeat a call to Components.cedolaCard or AppComponents.cedolaPanel with the same three
 * values. Every node opened with startReusableNode is closed by a matching endNode, in reverse
 * order.
 */
package app.ui2;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.TextStyle;
import app.theme.ColorTokens;
import app.theme.CornerTokens;
import app.theme.SpacingTokens;
import app.theme.TextStyles;

public final class CedolaCardContent implements kotlin.jvm.functions.Function2 {
    /**
     * Selects the invoke branch: 0 builds the card directly, 1 calls Components.cedolaCard, and
     * any other value calls AppComponents.cedolaPanel.
     */
    public final int $r8$classId;
    /**
     * True puts the y0.p_2.a indicator in place of the icon, shows the reading title and leaves
     * out the import button.
     */
    public final boolean isLoading;
    public final kotlin.jvm.functions.Function0 onImport;
    public final String subtitle;

    /**
     * Always produces variant 0, the directly built layout.
     */
    public CedolaCardContent(boolean isLoading, kotlin.jvm.functions.Function0 onImport, String subtitle) {
        this.$r8$classId = 0;
        this.isLoading = isLoading;
        this.onImport = onImport;
        this.subtitle = subtitle;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch ($r8$classId) {
            case 0:
                {
                    Composer composer = (Composer) o;
                    // Unboxing throws if the flags argument is null.
                    int changed = (Integer) o1;
                    // When the low two bits of changed equal 2, shouldRun is false and shouldExecute
                    // decides whether to skip. When it returns false, nothing is emitted and
                    // skipToGroupEnd runs instead.
                    boolean shouldRun = (changed & 3) != 2;
                    int skipFlag = changed & 1;
                    Applier<?> applier = composer.getApplier();
                    if (composer.shouldExecute(shouldRun, skipFlag)) {
                        // Used both as the column's padding and as the height of the spacer above
                        // the import button.
                        float padding = 16;
                        Modifier companion = r1.l_2.a;
                        Modifier paddedModifier = b0.b_2.u(companion, padding);
                        Arrangement.Vertical arrangement = b0.n_2.b;
                        Alignment.Horizontal startAlignment = r1.b_2.p;
                        // The same arrangement and start alignment are reused later for the text
                        // column.
                        MeasurePolicy columnPolicy = b0.e0_2.a(arrangement, startAlignment, composer, 0);
                        int columnHash = composer.getCompoundKeyHash();
                        CompositionLocalMap columnLocals = composer.getCurrentCompositionLocalMap();
                        Modifier columnModifier = r1.a_2.c(composer, paddedModifier);
                        ComposeUiNode.Companion.getClass();
                        kotlin.jvm.functions.Function0<Object> nodeFactory = s2.g_2.b;
                        // Opens the outer column node. It stays open until the last endNode before
                        // the else, so it encloses the row, the spacer and the import button.
                        composer.startReusableNode();
                        // On first composition a new node is created from nodeFactory; on
                        // recomposition the existing node is reused. The setters below must run in
                        // both cases.
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        // The policy, locals, hash and modifier are applied to the current node
                        // through b1.u_2.J with these keys. Each later node repeats the same four
                        // steps with its own values.
                        kotlin.jvm.functions.Function2 policyKey = s2.g_2.f;
                        b1.u_2.J(composer, policyKey, columnPolicy);
                        kotlin.jvm.functions.Function2 localsKey = s2.g_2.e;
                        b1.u_2.J(composer, localsKey, columnLocals);
                        Integer boxedHash = columnHash;
                        kotlin.jvm.functions.Function2 hashKey = s2.g_2.g;
                        b1.u_2.J(composer, hashKey, boxedHash);
                        kotlin.jvm.functions.Function1 hashUpdater = s2.g_2.h;
                        b1.u_2.F(composer, hashUpdater);
                        kotlin.jvm.functions.Function2 modifierKey = s2.g_2.d;
                        b1.u_2.J(composer, modifierKey, columnModifier);
                        Alignment.Vertical rowAlignment = r1.b_2.n;
                        MeasurePolicy rowPolicy = b0.b2_2.a(b0.n_2.a, rowAlignment, composer, 48);
                        int rowHash = composer.getCompoundKeyHash();
                        CompositionLocalMap rowLocals = composer.getCurrentCompositionLocalMap();
                        Modifier rowModifier = r1.a_2.c(composer, companion);
                        // Opens the row node inside the column. It is closed by the second of the
                        // two consecutive endNode calls after the subtitle.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, policyKey, rowPolicy);
                        b1.u_2.J(composer, localsKey, rowLocals);
                        // Passes the row's hash together with the same hashKey and hashUpdater
                        // pair the column used.
                        d8.a_2.u(rowHash, composer, hashKey, composer, hashUpdater);
                        b1.u_2.J(composer, modifierKey, rowModifier);
                        // Rounded 40dp box holding the status icon
                        Modifier iconBoxModifier = v.n_2.e(v1.g_2.b(b0.i2_2.i(companion, 40), i0.e_2.a(CornerTokens.radius)),
                                RouteDefaults.iconBackground, y1.y_2.b);
                        // The box node opened next is the innermost one and is closed right after
                        // the icon branch.
                        MeasurePolicy boxPolicy = b0.v_2.d(r1.b_2.h, false);
                        int boxHash = composer.getCompoundKeyHash();
                        CompositionLocalMap boxLocals = composer.getCurrentCompositionLocalMap();
                        Modifier boxModifier = r1.a_2.c(composer, iconBoxModifier);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, policyKey, boxPolicy);
                        b1.u_2.J(composer, localsKey, boxLocals);
                        d8.a_2.u(boxHash, composer, hashKey, composer, hashUpdater);
                        b1.u_2.J(composer, modifierKey, boxModifier);
                        boolean loading = isLoading;
                        // Each branch sits in its own replace group with a distinct key. When
                        // loading flips, the group contents are replaced rather than the indicator
                        // being matched against the icon.
                        if (loading) {
                            composer.startReplaceGroup(-1148451591);
                            long iconColor = RouteDefaults.iconTint;
                            y0.p_2.a(b0.i2_2.i(companion, SpacingTokens.iconSize), iconColor, 2, 0L, 0, 0.0F, composer, 432);
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(-1148312990);
                            // The indicator and the icon are both sized by SpacingTokens.iconSize
                            // and tinted with RouteDefaults.iconTint, so only the glyph changes
                            // between states.
                            ImageVector icon = w0.i_2.b();
                            long iconColor = RouteDefaults.iconTint;
                            y0.i_2.b(icon, null, b0.i2_2.i(companion, SpacingTokens.iconSize), iconColor, composer, 3120);
                            composer.endReplaceGroup();
                        }
                        // Closes the icon box. The 12-wide spacer that follows sits between the
                        // box and the text column inside the row.
                        composer.endNode();
                        b0.b_2.f(composer, b0.i2_2.l(companion, 12));
                        if (!(1.0F > 0.0)) {
                            c0.a_2.a("invalid weight; must be greater than zero");
                        }
                        // The text column gets weight 1.0 with the flag true and reuses the outer
                        // column's arrangement and alignment.
                        Modifier weightModifier = b0.R1_2Kt.r1_2(1.0F, true);
                        MeasurePolicy textColumnPolicy = b0.e0_2.a(arrangement, startAlignment, composer, 0);
                        int textColumnHash = composer.getCompoundKeyHash();
                        CompositionLocalMap textColumnLocals = composer.getCurrentCompositionLocalMap();
                        Modifier textColumnModifier = r1.a_2.c(composer, weightModifier);
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(nodeFactory);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, policyKey, textColumnPolicy);
                        b1.u_2.J(composer, localsKey, textColumnLocals);
                        d8.a_2.u(textColumnHash, composer, hashKey, composer, hashUpdater);
                        b1.u_2.J(composer, modifierKey, textColumnModifier);
                        // The title depends only on the loading flag. The subtitle below does not
                        // depend on it.
                        String title = loading ? "Leggo la cedola\u2026" : "Nessun turno caricato";
                        TextStyle titleStyle = TextStyles.title;
                        y0.d0_2.b(title, null, RouteDefaults.textPrimary, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null,
                                titleStyle, composer, 384, 24960, 110586);
                        b0.b_2.f(composer, b0.i2_2.e(companion, 4));
                        String subtitleText = subtitle;
                        // When r9.m_2.W0 returns true for subtitle, the fixed prompt is shown in
                        // RouteDefaults.textSecondary; otherwise the subtitle itself is shown in
                        // ColorTokens.accent. Both checks call W0 on the same string, so the text
                        // and its color stay in step.
                        String subtitleDisplay = r9.m_2.W0(subtitleText)
                                ? "Importa la cedola: qui vedrai la prossima\u00a0corsa"
                                : subtitleText;
                        TextStyle bodyStyle = TextStyles.body;
                        y0.d0_2.b(subtitleDisplay, null, !r9.m_2.W0(subtitleText) ? ColorTokens.accent : RouteDefaults.textSecondary,
                                null, 0L, 0L, null, null, 0L, 2, false, 2, 0, null, bodyStyle, composer, 0, 24960, 110586);
                        // Closes the text column, then the row. The column opened first stays open
                        // for the optional button.
                        composer.endNode();
                        composer.endNode();
                        // While loading, no spacer or button is emitted, so the card ends after
                        // the row.
                        if (!loading) {
                            composer.startReplaceGroup(-1513369800);
                            b0.b_2.f(composer, b0.i2_2.e(companion, padding));
                            Modifier buttonModifier = b0.i2_2.c(companion, 1.0F);
                            // onImport is handed to the action row unchanged.
                            AppComponents.showActionRow("Importa la cedola", onImport, buttonModifier, null, false, null, false, 0,
                                    null, composer, 390, 504);
                            composer.endReplaceGroup();
                        } else {
                            // An empty group gives the loading case the same group structure as
                            // the other branch, under its own key.
                            composer.startReplaceGroup(-1513207391);
                            composer.endReplaceGroup();
                        }
                        // Closes the outer column opened first.
                        composer.endNode();
                    } else {
                        // Skipping leaves the previously emitted card in place.
                        composer.skipToGroupEnd();
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    Composer composer = (Composer) o;
                    ((Integer) o1).getClass();
                    // The flags passed on are a fixed value rather than stored change flags, since
                    // this class stores none.
                    int flags = b1.u_2.L(1);
                    Components.cedolaCard(isLoading, subtitle, onImport, composer, flags);
                    break;
                }
            default:
                {
                    Composer composer = (Composer) o;
                    ((Integer) o1).getClass();
                    // Same replay as above, but for the panel and with its own fixed flags value.
                    int flags = b1.u_2.L(385);
                    AppComponents.cedolaPanel(isLoading, subtitle, onImport, composer, flags);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Argument order differs from the other constructor, with subtitle before onImport. classId
     * comes from the caller, and the flags argument is not stored.
     */
    public CedolaCardContent(boolean isLoading, String subtitle, kotlin.jvm.functions.Function0 onImport, int flags, int classId) {
        this.$r8$classId = classId;
        this.isLoading = isLoading;
        this.subtitle = subtitle;
        this.onImport = onImport;
    }
}
