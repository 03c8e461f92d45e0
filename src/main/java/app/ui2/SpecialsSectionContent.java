package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionContext;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.core.StateHolder;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.ui.layout.MeasurePolicy;
import app.dispatch.ModifierCache;
import app.dispatch.RowArrangement;
import app.dispatch.SpacerUtils;
import app.nodes.ComposeNodeFactory;
import app.nodes.NodeConstructor;
import app.vector.VectorIcon;

/**
 * Kind 0 lays out the four section cards. Kind 1 forwards the same four actions and enabled to
 * toolbar, and the second constructor's flags is ignored.
 */
public final class SpecialsSectionContent implements Function2 {
    public final int kind;
    public final boolean enabled;
    public final Function0 cercaContent;
    public final Function0 speciali;
    public final Function0 codici;
    public final Function0 deposito;

    public SpecialsSectionContent(boolean enabled, Function0 cercaContent, Function0 speciali, Function0 codici, Function0 deposito) {
        this.kind = 0;
        this.enabled = enabled;
        this.cercaContent = cercaContent;
        this.speciali = speciali;
        this.codici = codici;
        this.deposito = deposito;
    }

    public SpecialsSectionContent(Function0 cercaContent, Function0 speciali, Function0 codici, Function0 deposito, boolean enabled, int flags) {
        this.kind = 1;
        this.cercaContent = cercaContent;
        this.speciali = speciali;
        this.codici = codici;
        this.deposito = deposito;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object c, Object ch) {
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) c;
                    int changed = (Integer) ch;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // The row takes weight 1.0 in its parent, puts 10 between cards and
                        // centres them vertically.
                        Modifier modifier = SpacerUtils.weight(Modifier.Companion, 1.0F);
                        MeasurePolicy rowPolicy = ModifierCache.rememberKeyed(RowArrangement.spacedBy(10), Alignment.Companion.getCenterVertically(), composer, 6);
                        int hash = Long.hashCode(composer.compositeKey);
                        CompositionContext context = composer.getCompositionContext();
                        Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
                        NodeConstructor constructor = ComposeNodeFactory.Constructor;
                        // The node is created on first composition and reused after. The setters
                        // follow so they apply to the current node either way, and endGroup(true)
                        // below closes it.
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        ComposerKt.setValue(composer, ComposeNodeFactory.SetMeasurePolicy, rowPolicy);
                        ComposerKt.setValue(composer, ComposeNodeFactory.SetCompositionContext, context);
                        Integer hashValue = hash;
                        ComposerKt.setValue(composer, ComposeNodeFactory.SetHash, hashValue);
                        ComposerKt.emitNode(composer, ComposeNodeFactory.DrawContext);
                        ComposerKt.setValue(composer, ComposeNodeFactory.SetModifier, materialized);
                        // Each icon comes from the TaggedValue's second slot, which must be a
                        // StateHolder holding a VectorIcon or the cast throws.
                        VectorIcon searchIcon = (VectorIcon) ((StateHolder) PathIcons.SearchIcon.second).getValue();
                        ColumnScope scope = ColumnScopeInstance.INSTANCE;
                        Modifier fill = scope.fillMaxWidth(true);
                        // All four cards share one enabled value, so they are enabled or disabled
                        // together. On screen they appear in the order Cerca, Speciali, Codici,
                        // Deposito.
                        boolean enabled = this.enabled;
                        Components.pilotCard(searchIcon, "Cerca", fill, enabled, cercaContent, composer, 48);
                        Components.pilotCard((VectorIcon) ((StateHolder) PathIcons.StarIcon.second).getValue(), "Speciali", scope.fillMaxWidth(true), enabled, speciali, composer, 48);
                        Components.pilotCard((VectorIcon) ((StateHolder) PathIcons.GridIcon.second).getValue(), "Codici", scope.fillMaxWidth(true), enabled, codici, composer, 48);
                        Components.pilotCard((VectorIcon) ((StateHolder) PathIcons.HomeIcon.second).getValue(), "Deposito", scope.fillMaxWidth(true), enabled, deposito, composer, 48);
                        composer.endGroup(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) c;
                    // ch is ignored; a fixed changed value goes to changedFlags.
                    int changed = ComposerKt.changedFlags(24577);
                    Components.toolbar(cercaContent, speciali, codici, deposito, this.enabled, composer, changed);
                    return Unit.INSTANCE;
                }
        }
    }
}
