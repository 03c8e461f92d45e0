/*
 * Draws four action cards labelled Cerca, Speciali, Codici and Deposito, all sharing one enabled
 * flag and each using one of the four Function0 fields as its callback. Kind 0 comes from the
 * five-argument constructor and builds the row layout node by hand. It starts a reusable node,
 * creates or reuses it, sets policy, locals, key hash and modifier, emits the cards, then ends the
 * node. Kind 1 comes from the six-argument constructor and hands the same callbacks and flag to
 * Components.toolbar.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Lazy;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.graphics.vector.ImageVector;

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

    /**
     * Here enabled comes after the four callbacks, the reverse of the other constructor's order.
     */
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
                    // The body runs when bit 0 of changed is set or its low two bits are not 2.
                    // Otherwise skipToGroupEnd leaves the row and cards from the last composition
                    // in place.
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        // The row fills the width, puts 10 between cards and
                        // centres them vertically.
                        Modifier modifier = b0.i2_2.c(Modifier.Companion, 1.0F);
                        MeasurePolicy rowPolicy = b0.b2_2.a(b0.n_2.g(10), Alignment.Companion.getCenterVertically(), composer, 6);
                        // The key hash, the composition locals and the materialized modifier are
                        // read before the node is started. The setters below then write them into
                        // that node.
                        int hash = composer.getCompoundKeyHash();
                        CompositionLocalMap context = composer.getCurrentCompositionLocalMap();
                        Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
                        // The factory is called only on the inserting branch below. On
                        // recomposition the existing node is reused.
                        Function0<Object> constructor = s2.g_2.b;
                        // The node is created on first composition and reused after. The setters
                        // follow so they apply to the current node either way, and endNode()
                        // below closes it.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        b1.u_2.J(composer, s2.g_2.f, rowPolicy);
                        b1.u_2.J(composer, s2.g_2.e, context);
                        Integer hashValue = hash;
                        b1.u_2.J(composer, s2.g_2.g, hashValue);
                        b1.u_2.F(composer, s2.g_2.h);
                        b1.u_2.J(composer, s2.g_2.d, materialized);
                        // Each icon comes from the TaggedValue's second slot, which must be a
                        // Lazy holding an ImageVector or the cast throws.
                        ImageVector searchIcon = (ImageVector) ((Lazy) PathIcons.SearchIcon.second).getValue();
                        RowScope scope = RowScopeInstance.INSTANCE;
                        // Each card gets weight 1 with fill true, so the four split the width left
                        // after the three 10 gaps equally. For example, a row 400 wide leaves 370,
                        // which gives 92.5 per card.
                        Modifier fill = scope.weight(Modifier.Companion, 1.0F, true);
                        boolean enabled = this.enabled;
                        // Every card receives changed bits 48 and the same enabled value read once
                        // above.
                        Components.pilotCard(searchIcon, "Cerca", fill, enabled, cercaContent, composer, 48);
                        Components.pilotCard((ImageVector) ((Lazy) PathIcons.StarIcon.second).getValue(), "Speciali", scope.weight(Modifier.Companion, 1.0F, true), enabled, speciali, composer, 48);
                        Components.pilotCard((ImageVector) ((Lazy) PathIcons.GridIcon.second).getValue(), "Codici", scope.weight(Modifier.Companion, 1.0F, true), enabled, codici, composer, 48);
                        Components.pilotCard((ImageVector) ((Lazy) PathIcons.HomeIcon.second).getValue(), "Deposito", scope.weight(Modifier.Companion, 1.0F, true), enabled, deposito, composer, 48);
                        composer.endNode();
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) c;
                    // The changed value is the fixed constant 24577 through b1.u_2.L, independent
                    // of ch.
                    int changed = b1.u_2.L(24577);
                    Components.toolbar(cercaContent, speciali, codici, deposito, this.enabled, composer, changed);
                    return Unit.INSTANCE;
                }
        }
    }
}
