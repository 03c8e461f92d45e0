package app.ui2;

import kotlin.jvm.internal.FunctionBase;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionContext;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import app.dispatch.LayoutPolicy;
import androidx.compose.ui.layout.MeasurePolicy;
import app.dispatch.ModifierCache;
import app.dispatch.RowArrangement;
import app.dispatch.RowPolicies;
import app.dispatch.SpacerUtils;
import app.dispatch.TileModifiers;
import app.dispatch.TileScope;
import app.drive.MapUiState;
import app.insets.Insets;
import app.insets.WindowInsets;
import app.nodes.ComposeNodeFactory;
import app.nodes.NodeConstructor;
import app.nodes.NodeSetter;
import app.nodes.NodeUpdater;
import app.text.TextKt;
import app.theme.AppColors;
import app.theme.ColorTokens;
import app.theme.TextStyles;
import app.ui.compose3.UiHelpersKt;
import app.units.FontSize;
import app.util.CommonUtils;
import it.arriva.pilot.data.RouteData;
import java.util.ArrayList;

/**
 * RouteScreenContent's kind 0 (the route screen's section: a header row with title and subtitle in
 * the given text size, its content and a footer), moved here as it stands so that
 * RouteScreenContent.java builds with its kind 1 (RouteDetailsSection's restart). Left out of the
 * build (excluded-files.txt) until the names it calls exist; then it goes back into
 * RouteScreenContent's constructors and switch.
 */
final class RouteScreenContentPending {
    public final int kind;
    public final int padding;
    public final boolean showDetails;
    public final String header;
    public final boolean showBadge;
    public final Object stop;
    public final Object route;
    public final Object runs;
    public final kotlin.Function onClick;

    /**
     * Kind 0. The String passed as title becomes the subtitle line and details becomes the title
     * line. show is the font size for both lines, select picks top or bottom alignment, and
     * quantityText picks the title colour.
     */
    RouteScreenContentPending(boolean select, String details, boolean quantityText,
            AppColors colors, int show, String title, Function3 content, Function3 show2) {
        this.kind = 0;
        this.showDetails = select;
        this.header = details;
        this.showBadge = quantityText;
        this.stop = colors;
        this.padding = show;
        this.route = title;
        this.runs = content;
        this.onClick = show2;
    }


    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    AppColors colors = (AppColors) this.stop;
                    String subtitle = (String) this.route;
                    Function3 content = (Function3) this.runs;
                    Function3 footer = (Function3) this.onClick;
                    Composer composer = (Composer) obj;
                    int changed = (Integer) obj2;
                    Integer contentFlags = 6;
                    // The body runs unless the low two bits equal 2: changed 2 skips, while 0, 1
                    // or 3 run.
                    boolean shouldRun = (changed & 3) != 2;
                    int skipBit = changed & 1;
                    CompositionLocalMap localMap = composer.localMap;
                    if (composer.shouldExecute(skipBit, shouldRun)) {
                        WindowInsets insets = Insets.current(composer);
                        Modifier empty = Modifier.Companion;
                        Modifier modifier = TileModifiers.padding(Insets.padded(empty, insets), 24);
                        Alignment.Vertical alignment = this.showDetails ? Alignment.Companion.getTop() : Alignment.Companion.getBottom();
                        LayoutPolicy rowPolicy = RowPolicies.rowMeasure(RowArrangement.Start, alignment, composer, 0);
                        int hash = Long.hashCode(composer.compositeKey);
                        CompositionContext context = composer.getCompositionContext();
                        Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
                        NodeConstructor constructor = ComposeNodeFactory.Constructor;
                        // The node is created on first composition and reused afterwards. The
                        // setters must follow so they apply to whichever node is current.
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        NodeSetter setMeasurePolicy = ComposeNodeFactory.SetMeasurePolicy;
                        ComposerKt.setValue(composer, setMeasurePolicy, rowPolicy);
                        NodeSetter setCompositionContext = ComposeNodeFactory.SetCompositionContext;
                        ComposerKt.setValue(composer, setCompositionContext, context);
                        Integer hashValue = hash;
                        NodeSetter setHash = ComposeNodeFactory.SetHash;
                        ComposerKt.setValue(composer, setHash, hashValue);
                        NodeUpdater applyHash = ComposeNodeFactory.DrawContext;
                        ComposerKt.emitNode(composer, applyHash);
                        NodeSetter setModifier = ComposeNodeFactory.SetModifier;
                        ComposerKt.setValue(composer, setModifier, materialized);
                        String title = this.header;
                        int textSize = this.padding;
                        // Each optional part opens a group with its own key in both branches and
                        // closes it, so the group layout stays the same whichever branch runs.
                        if (title != null) {
                            composer.startReplaceableGroup(1639722365);
                            TextStyle titleStyle = TextStyles.TitleLarge;
                            long titleColor;
                            // Only showBadge selects the themed primary colour; otherwise the
                            // title uses the fixed Charcoal token.
                            if (this.showBadge) {
                                titleColor = colors.textPrimary;
                            } else {
                                titleColor = ColorTokens.Charcoal;
                            }
                            TextKt.textLine(title, null, titleColor, null, 0L, 0L, null, new FontSize(textSize), 0L, 0, false, 0, 0, null, titleStyle,
                                    composer, 0, 12582912, 130042);
                        } else {
                            composer.startReplaceableGroup(1639815582);
                        }
                        composer.endGroup(false);
                        if (subtitle != null) {
                            composer.startReplaceableGroup(1639860222);
                            // 8 of space goes between title and subtitle only when a title was
                            // drawn. The empty group keeps the structure when it was not.
                            if (title != null) {
                                composer.startReplaceableGroup(-778383999);
                                TileModifiers.spacer(composer, SpacerUtils.verticalSpace(empty, 8));
                            } else {
                                composer.startReplaceableGroup(1639927678);
                            }
                            composer.endGroup(false);
                            TextStyle subtitleStyle = TextStyles.HeadlineLarge;
                            TextKt.textLine(subtitle, null, colors.textSecondary, null, 0L, 0L, null, new FontSize(textSize), 0L, 0, false, 0, 0, null, subtitleStyle,
                                    composer, 0, 12582912, 130042);
                            composer.endGroup(false);
                        } else {
                            composer.startReplaceableGroup(1640044734);
                            composer.endGroup(false);
                        }
                        if (content != null) {
                            composer.startReplaceableGroup(1640090955);
                            // 12 of space goes before the content only if a title or subtitle came
                            // before it.
                            if (title == null && subtitle == null) {
                                composer.startReplaceableGroup(1640176670);
                            } else {
                                composer.startReplaceableGroup(-778375998);
                                TileModifiers.spacer(composer, SpacerUtils.verticalSpace(empty, 12));
                            }
                            composer.endGroup(false);
                            // contentFlags 6 is passed to both content and footer.
                            content.invoke(TileScope.Default, composer, contentFlags);
                            composer.endGroup(false);
                        } else {
                            composer.startReplaceableGroup(1640232222);
                            composer.endGroup(false);
                        }
                        // The footer always gets 20 of space above it. It sits in its own child
                        // node, weighted 1.0 and centred horizontally, with 8 between its
                        // children.
                        if (footer != null) {
                            composer.startReplaceableGroup(1640282504);
                            TileModifiers.spacer(composer, SpacerUtils.verticalSpace(empty, 20));
                            Modifier weightModifier = SpacerUtils.weight(empty, 1.0F);
                            Alignment.Horizontal centerHorizontally = Alignment.Companion.getCenterHorizontally();
                            MeasurePolicy columnPolicy = ModifierCache.rememberKeyed(RowArrangement.spacedBy(8), centerHorizontally, composer, 54);
                            int footerHash = Long.hashCode(composer.compositeKey);
                            CompositionContext footerContext = composer.getCompositionContext();
                            Modifier footerModifier = ComposedModifierKt.materializeModifier(composer, weightModifier);
                            composer.startReusableNode();
                            if (composer.inserting) {
                                composer.createNode(constructor);
                            } else {
                                composer.useNode();
                            }
                            ComposerKt.setValue(composer, setMeasurePolicy, columnPolicy);
                            ComposerKt.setValue(composer, setCompositionContext, footerContext);
                            CommonUtils.applyCompositeHash(footerHash, composer, setHash, composer, applyHash);
                            ComposerKt.setValue(composer, setModifier, footerModifier);
                            footer.invoke(ColumnScopeInstance.INSTANCE, composer, contentFlags);
                            // true closes the footer node and the following false closes its
                            // replaceable group. The final endGroup(true) closes the outer node
                            // opened above.
                            composer.endGroup(true);
                            composer.endGroup(false);
                        } else {
                            composer.startReplaceableGroup(1640549662);
                            composer.endGroup(false);
                        }
                        composer.endGroup(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
        return Unit.INSTANCE;
    }
}
