/*
 * Renders a header from three nested layout nodes. The innermost box shows the mode badge, and the
 * close button comes after it in the middle node. The toggle button comes after the middle node
 * closes, inside the outer node. The badge label combines the locationEnabled, offline and
 * autoSearch states with a Pair held in a locally kept object that ContextStateEffect is built
 * with. The effect, the close action and the toggle action are built once and rebuilt only when
 * their inputs change. Each node is opened by the same sequence of calls and closed by a matching
 * p(true).
 */
package app.ui2;

import android.content.Context;

import app.drive.DriveActions;
import app.drive.DriveState;
import app.drive.DriveViewModel;
import app.effects.ContextStateEffect;

public final class SearchScreenContent implements kotlin.jvm.functions.Function2 {

    public final DriveViewModel session;
    public final kotlin.jvm.functions.Function0 onDismiss;
    public final b1.k1_2 query;
    public final b1.k1_2 locationEnabled;
    public final b1.k1_2 offline;
    public final b1.k1_2 autoSearch;
    public final b1.k1_2 filters;

    public SearchScreenContent(DriveViewModel session, kotlin.jvm.functions.Function0 onDismiss,
                                 b1.k1_2 query, b1.k1_2 locationEnabled,
                                 b1.k1_2 offline, b1.k1_2 autoSearch,
                                 b1.k1_2 filters) {
        this.session = session;
        this.onDismiss = onDismiss;
        this.query = query;
        this.locationEnabled = locationEnabled;
        this.offline = offline;
        this.autoSearch = autoSearch;
        this.filters = filters;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        b1.n0_2 composer1 = (b1.n0_2) p1;
        b1.n0_2 composer = composer1;
        int changed = (Integer) p2;
        // shouldRender is false only when the low two bits of changed equal 2. Together with the
        // low bit, composer.S then decides whether the body runs or the else branch calls V.
        boolean shouldRender = (changed & 3) != 2;
        b1.a_2 applier = composer.a_3;
        if (composer.S(changed & 1, shouldRender)) {
            r1.f_2 verticalAlignment = r1.b_2.n;
            b0.h_2 arrangement = b0.n_2.a;
            b0.d2_2 row = b0.b2_2.a(arrangement, verticalAlignment, composer, 48);
            int compositeKeyHash = Long.hashCode(composer.T);
            b1.a2_2 currentCompositeKeyHash = composer.l();
            r1.l_2 modifierCompanion = r1.l_2.a;
            r1.o_2 col = r1.a_2.c(composer, modifierCompanion);
            s2.h_2.b.getClass();

            s2.f_2 factory = s2.g_2.b;
            // The if/else on composer.S chooses between k(factory) and p0(). Every node below
            // repeats this step and the same five J/F calls in the same order.
            composer.f0();
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.p0();
            }

            b1.u_2.J(composer, s2.g_2.f, row);

            b1.u_2.J(composer, s2.g_2.e, currentCompositeKeyHash);

            b1.u_2.J(composer, s2.g_2.g, (Integer) compositeKeyHash);

            b1.u_2.F(composer, s2.g_2.h);

            b1.u_2.J(composer, s2.g_2.d, col);

            float padding = 0;
            r1.o_2 paddedModifier = b0.b_2.t(modifierCompanion, 17, padding);
            b0.d2_2 row1 = b0.b2_2.a(arrangement, verticalAlignment, composer, 48);
            int compositeKeyHash1 = Long.hashCode(composer.T);
            b1.a2_2 currentCompositeKeyHash1 = composer.l();
            r1.o_2 col1 = r1.a_2.c(composer, paddedModifier);

            composer.f0();
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.p0();
            }

            b1.u_2.J(composer, s2.g_2.f, row1);

            b1.u_2.J(composer, s2.g_2.e, currentCompositeKeyHash1);

            b1.u_2.J(composer, s2.g_2.g, (Integer) compositeKeyHash1);

            b1.u_2.F(composer, s2.g_2.h);

            b1.u_2.J(composer, s2.g_2.d, col1);

            // For example, locationEnabled=true, offline=false and autoSearch=true give show=true
            // and expanded=true. offline=true makes both false whatever autoSearch holds.
            boolean show = ((Boolean) this.locationEnabled.getValue()).booleanValue() && !((Boolean) this.offline.getValue()).booleanValue();

            boolean expanded;
            if (show && ((Boolean) this.autoSearch.getValue()).booleanValue()) {
                expanded = true;
            } else {
                expanded = false;
            }

            Context context = ((Context) composer.j(t2.m0_2.b))
                    .getApplicationContext();

            // A new object from b1.u_2.A(null) is built and passed to m0 only when P returns the
            // b1.n_2.a marker. Later passes reuse that object, whose starting value is null.
            Object o = composer.P();
            b1.g_2 empty = b1.n_2.a;
            if (o == empty) {
                o = b1.u_2.A(null);
                composer.m0(o);
            }
            b1.f3_2 service = (b1.k1_2) o;

            Boolean autoSearchAfterFirstPermission = expanded;
            // The non-short-circuit | makes sure both g(expanded) and h(context) are called on
            // every pass, even when the first already returns true.
            boolean keysChanged = (composer.g(expanded)) | composer.h(context);

            Object o2 = composer.P();
            if (keysChanged || o2 == empty) {
                o2 = new ContextStateEffect(2, context, service, expanded);
                composer.m0(o2);
            }

            kotlin.jvm.functions.Function1 permissionEffect = (kotlin.jvm.functions.Function1) o2;

            // expanded is passed both as the key and inside the ContextStateEffect, so the effect
            // and its key always carry the same boolean.
            b1.u_2.c(autoSearchAfterFirstPermission, permissionEffect, composer);

            // The Pair can be null, since the object starts from null until something stores a
            // value in it.
            kotlin.Pair locationState = (kotlin.Pair) service.getValue();
            r1.o_2 modifier2 = b0.b_2.t(modifierCompanion, 1, padding);
            q2.n0_2 col2 = b0.v_2.d(r1.b_2.d, false);
            int compositeKeyHash2 = Long.hashCode(composer.T);

            b1.a2_2 currentCompositeKeyHash2 = composer.l();
            r1.o_2 col3 = r1.a_2.c(composer, modifier2);

            composer.f0();
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.p0();
            }

            b1.u_2.J(composer, s2.g_2.f, col2);

            b1.u_2.J(composer, s2.g_2.e, currentCompositeKeyHash2);

            b1.u_2.J(composer, s2.g_2.g, (Integer) compositeKeyHash2);

            b1.u_2.F(composer, s2.g_2.h);

            b1.u_2.J(composer, s2.g_2.d, col3);

            // The label is OFF when show is false. Otherwise it is the Pair's second value, and
            // SEARCH when the Pair or its second value is null.
            TextUnitSpec label;
            if (!show) {
                label = TextUnitSpec.OFF;
            } else if (locationState != null) {
                label = (TextUnitSpec) locationState.getSecond();
                if (label == null) {
                    label = TextUnitSpec.SEARCH;
                }
            } else {
                label = TextUnitSpec.SEARCH;
            }

            TransitComponents.modeBadge(label, composer, 0);

            // Closes the box, so the close button below is placed in the middle node.
            composer.p(true);

            kotlin.jvm.functions.Function0 dismiss = this.onDismiss;
            b1.k1_2 queryState = this.query;
            // Both f checks run again because of |. A mode-2 ActionCallback2 is rebuilt when
            // either the dismiss function or the query state differs, and it runs onDismiss and
            // then sets the flag on query.
            boolean dismissChanged = composer.f(dismiss) | composer.f(queryState);

            Object dismissAction = composer.P();
            if (dismissChanged || dismissAction == empty) {
                dismissAction = new ActionCallback2(dismiss, queryState, 2);
                composer.m0(dismissAction);
            }
            TransitComponents.closeButton((kotlin.jvm.functions.Function0) dismissAction, composer, 0);

            // Closes the middle node, so the toggle below lands in the outer node.
            composer.p(true);

            // selected is read from the filters state on every pass. Its action, DriveActions with
            // code 18, is rebuilt only when h reports a different view model.
            boolean selected = ((DriveState) this.filters.getValue()).settings.selected;
            DriveViewModel driveViewModel = this.session;

            boolean sessionChanged = composer.h(driveViewModel);

            Object driveAction = composer.P();
            if (sessionChanged || driveAction == empty) {
                driveAction = new DriveActions(driveViewModel, 18);
                composer.m0(driveAction);
            }

            AppComponents.toggleButton(selected, (kotlin.jvm.functions.Function0) driveAction, composer, 0);

            // Closes the outer node opened first, which balances all three opens.
            composer.p(true);
        }
        else {
            composer.V();
        }
        return u8.a0_2.a;
    }
}
