/*
 * Builds a route screen with three layers in one full-size container: a background drawn by a
 * cached RenderFunction, a top panel with a turn-right arrow, two lines of text and a distance,
 * and a bottom panel with a km/h value, a circular badge, a divider and an arrival time with a
 * trip summary. invoke gets the composer c and an int of flags. If the flags check passes, it
 * emits the nested nodes in a fixed order; otherwise it only calls app.main.V(). The five y1.h_2
 * states reach the screen only through the RenderFunction, and every text shown is a literal.
 */
package app.ui2;

import app.map.ThemeDefaults;
import app.mapstyle.RenderFunction;
import app.theme.ColorTokens;
import app.theme.ShapeTokens;
import app.theme.SpacingTokens;
import app.theme.TextStyles;
import app.util.CommonUtils;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the inputs for one screen. modifier and density shape the outer container, with density
 * passed on as its shape. The five states go to the background renderer. contentPadding is applied
 * to both the top and the bottom panel.
 */
public final class RouteDetailsContent implements kotlin.jvm.functions.Function2 {
    public final r1.o_2 modifier;
    public final i0.d_2 density;
    public final y1.h_2 stopState;
    public final y1.h_2 lineState;
    public final y1.h_2 timeState;
    public final y1.h_2 distanceState;
    public final y1.h_2 routeState;
    public final i0.d_2 contentPadding;

    public RouteDetailsContent(
        r1.o_2 modifier, i0.d_2 density, y1.h_2 stopState,
        y1.h_2 lineState, y1.h_2 timeState, y1.h_2 distanceState,
        y1.h_2 routeState, i0.d_2 contentPadding
    ) {
        this.modifier = modifier;
        this.density = density;
        this.stopState = stopState;
        this.lineState = lineState;
        this.timeState = timeState;
        this.distanceState = distanceState;
        this.routeState = routeState;
        this.contentPadding = contentPadding;
    }

    /**
     * Returns u8.a0_2.a on both paths. Each container it opens with c.f0() is closed later by a
     * c.p(true) in nested order: eight of each in total, with the last three closing the second
     * column, the bottom row and the outer container.
     */
    @Override
    public final Object invoke(Object composerArg, Object b) {
        b1.n0_2 c = (b1.n0_2) composerArg;
        int i = (Integer) b;
        b1.a_2 compositionLocalMap2 = c.a_3;
        // Content is emitted only when app.main.S accepts the low bit of i and whether its two low
        // bits differ from 2. For example, i = 2 passes 0 and false, and i = 3 passes 1 and true.
        if (app.main.S((i & 1), ((i & 3) != 2))) {
            // One value, 12, serves as the outer container's size argument, the panels' horizontal
            // padding and the wider spacers between panel items.
            float gap = 12;
            long baseColor = y1.t_2.b;
            i0.d_2 shape = this.density;
            // The outer modifier is this.modifier run through v1.g_2.h with gap, the density shape
            // and baseColor twice, then v1.g_2.b with the same shape, then given the mapBackground
            // color through v.n_2.e.
            r1.o_2 clipped = v1.g_2.b(
                    v1.g_2.h(this.modifier, gap, shape, baseColor, baseColor, 4),
                    shape);
            y1.j0_2 rectangle = y1.y_2.b;
            r1.o_2 e = v.n_2.e(clipped, OnboardingScreens.mapBackground, rectangle);

            // P() returns the stored slot value. When it equals the sentinel b1.n_2.a, a new
            // ComposeLambda(11) is made and stored with c.m0, so later passes reuse the same
            // object.
            Object o2 = app.main.P();
            b1.g_2 empty = b1.n_2.a;
            if (o2 == empty) {
                o2 = new ComposeLambda(11);
                c.m0(o2);
            }
            kotlin.jvm.functions.Function1 onSizeChanged = (kotlin.jvm.functions.Function1) o2;
            AtomicInteger idCounter = a3.p_2.a;
            // The cached lambda is wrapped in a3.c_2 and chained after the background modifier, so
            // it belongs to the outer container.
            r1.o_2 d = e.d(new a3.c_2(onSizeChanged));

            q2.n0_2 bxM = b0.v_2.d(r1.b_2.d, false);
            int hash2 = Long.hashCode(app.main.T);
            b1.a2_2 c2 = c.l();

            // Every container below repeats this sequence: a measure policy, a hash from
            // app.main.T, the locals from c.l(), and the combined modifier; then f0, then k or p0,
            // then the setters.
            r1.o_2 modifier3 = r1.a_2.c(c, d);
            s2.f_2 applier = s2.g_2.b;
            c.f0();
            // app.main.S, read here as a field, picks between creating a node with the applier and
            // calling p0.
            if (app.main.S)
                c.k(applier);
            else
                c.p0();
            // The setters always run in this order: policy, locals, hash, the F call with a2, then
            // modifier. Later containers keep it through CommonUtils.applyLayoutUpdates.
            s2.e_2 setPolicy = s2.g_2.f;
            b1.u_2.J(c, setPolicy, bxM);
            s2.e_2 setLocals = s2.g_2.e;
            b1.u_2.J(c, setLocals, c2);
            s2.e_2 setHash = s2.g_2.g;
            b1.u_2.J(c, setHash, (Integer) hash2);
            s2.d_2 a2 = s2.g_2.h;
            b1.u_2.F(c, a2);
            s2.e_2 setModifier = s2.g_2.d;
            b1.u_2.J(c, setModifier, modifier3);

            b0.o0_2 fillMax = b0.i2_2.c;
            // The five states are checked with the non-short-circuit |. Every state goes to c.h on
            // every pass, so the number and order of these calls stay fixed even after one reports
            // a change.
            y1.h_2 state = this.stopState;
            boolean changed = c.h(state);
            y1.h_2 state2 = this.lineState;
            changed = changed | c.h(state2);
            y1.h_2 state3 = this.timeState;
            changed = changed | c.h(state3);
            y1.h_2 state4 = this.distanceState;
            changed = changed | c.h(state4);
            y1.h_2 state5 = this.routeState;
            changed = changed | c.h(state5);
            Object o3 = app.main.P();
            // A new RenderFunction over all five states is stored when any state changed or the
            // slot still holds the sentinel. Otherwise the stored one is reused.
            if (changed || o3 == empty) {
                o3 = new RenderFunction(state, state2, state3, state4, state5, 2);
                c.m0(o3);
            }
            // Draws the background with the cached function, using fillMax as its modifier.
            v.n_2.b(6, c, (kotlin.jvm.functions.Function1) o3, fillMax);

            // top panel: next manoeuvre
            r1.g_2 topCenter = r1.b_2.e;
            b0.a0_2 boxScope = b0.a0_2.a;
            r1.l_2 base = r1.l_2.a;
            // The top panel is aligned topCenter inside the box scope, then given panelMargin, the
            // value 1.0F and topPanelHeight.
            r1.o_2 b3 = boxScope.a(base, topCenter);
            float f4 = OnboardingScreens.panelMargin;
            r1.o_2 m4 = b0.i2_2.e(b0.i2_2.c(b0.b_2.u(b3, f4), 1.0F), OnboardingScreens.topPanelHeight);

            i0.d_2 inset = this.contentPadding;
            // contentPadding is applied before the surface color, and the bottom panel repeats
            // this order.
            m4 = v1.g_2.b(m4, inset);

            long l2 = ThemeDefaults.panelSurface;
            // Adds the panelSurface color, then padding of gap on the start and end sides and 0 on
            // the top and bottom.
            m4 = b0.b_2.y(v.n_2.e(m4, l2, rectangle), gap, 0.0F, gap, 0.0F, 10);

            r1.f_2 centerVertically = r1.b_2.n;
            b0.h_2 a5 = b0.n_2.a;
            // The row centers its children vertically. The same policy arguments are used again
            // for the bottom row.
            b0.d2_2 rowMeasurePolicy = b0.b2_2.a(a5, centerVertically, c, 48);
            int hash3 = Long.hashCode(app.main.T);
            c2 = c.l();

            modifier3 = r1.a_2.c(c, m4);
            c.f0();
            if (app.main.S)
                c.k(applier);
            else
                c.p0();
            b1.u_2.J(c, setPolicy, rowMeasurePolicy);
            b1.u_2.J(c, setLocals, c2);
            // Takes the hash, the hash setter and a2, which the outer container passes to J and F
            // directly.
            CommonUtils.applyLayoutUpdates(hash3, c, setHash, c, a2);
            b1.u_2.J(c, setModifier, modifier3);

            // The icon container is sized 36, clipped with the iconCorner shape and given the
            // iconBackground color.
            r1.o_2 circle2 = v.n_2.e(
                    v1.g_2.b(b0.i2_2.i(base, 36), i0.e_2.a(ShapeTokens.iconCorner)),
                    ThemeDefaults.iconBackground,
                    rectangle);

            r1.g_2 center = r1.b_2.h;
            q2.n0_2 v3 = b0.v_2.d(center, false);
            int hash4 = Long.hashCode(app.main.T);
            c2 = c.l();

            modifier3 = r1.a_2.c(c, circle2);
            c.f0();
            if (app.main.S)
                c.k(applier);
            else
                c.p0();
            b1.u_2.J(c, setPolicy, v3);
            b1.u_2.J(c, setLocals, c2);
            CommonUtils.applyLayoutUpdates(hash4, c, setHash, c, a2);
            b1.u_2.J(c, setModifier, modifier3);

            // turn-right arrow, built once and cached
            f2.f_2 directions = w0.d_2.e;
            // The arrow vector is built only while the static w0.d_2.e is null and is then reused
            // by every screen instance.
            if (directions == null) {
                // Uses a 24 by 24 viewport, named "Rounded.TurnRight".
                f2.e_2 b2 = new f2.e_2(
                        "Rounded.TurnRight",
                        24.0F, 24.0F,
                        24.0F, 24.0F,
                        0L,
                        0, false, 96);
                int defaultFillType = f2.i0_2.a;
                y1.p0_2 fill = new y1.p0_2(baseColor);
                // The path starts at 16.29, 13.29. The final e call returns to that same point
                // before d() closes it.
                f2.g_2 b4 = t0.h_2.d(
                        16.29f, 13.29f);
                b4.f(
                        0.39f, 0.39f,
                        1.02f, 0.39f,
                        1.41f, 0.0f);
                b4.k(2.59f, -2.59f);
                b4.f(
                        0.39f, -0.39f,
                        0.39f, -1.02f,
                        0.0f, -1.41f);
                b4.k(-2.59f, -2.59f);
                b4.f(
                        -0.39f, -0.39f,
                        -1.02f, -0.39f,
                        -1.41f, 0.0f);
                b4.f(
                        -0.39f, 0.39f,
                        -0.39f, 1.02f,
                        0.0f, 1.41f);
                b4.j(17.17f, 9.0f);
                b4.j(9.0f, 9.0f);
                b4.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                b4.q(8.0f);
                b4.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f);
                b4.n(1.0f, -0.45f, 1.0f, -1.0f);
                b4.q(-8.0f);
                b4.k(8.17f, 0.0f);
                b4.k(-0.88f, 0.88f);
                b4.e(
                        15.9f, 12.27f,
                        15.9f, 12.9f,
                        16.29f, 13.29f);
                b4.d();
                // Adds the finished path with a solid fill of baseColor.
                f2.e_2.a(b2, b4.a_3, fill, null, 1.0F, 0, 2, 14336);
                directions = b2.b();
                // Storing the vector in w0.d_2.e is what makes the null check skip this block on
                // later passes.
                w0.d_2.e = directions;
            }

            // Draws the arrow at SpacingTokens.iconSize, tinted with iconTint and with no content
            // description.
            y0.i_2.b(
                    directions,
                    null,
                    b0.i2_2.i(
                            base, SpacingTokens.iconSize
                    ),
                    ThemeDefaults.iconTint,
                    c,
                    3504
            );
            // Closes the icon container opened above.
            c.p(true);

            b0.b_2.f(
                    c,
                    b0.i2_2.l(
                            base,
                            gap
                    )
            );
            // With the constant weight 1.0 this check never fires. It only matters if the weight
            // becomes zero or negative.
            if (!(1.0F > 0.0)) {
                c0.a_2.a("invalid weight; must be greater than zero");
            }
            b0.r1_2 weight = new b0.r1_2(1.0F, true);
            b0.i_2 top = b0.n_2.b;
            r1.e_2 start = r1.b_2.p;

            // The column policy uses top arrangement and start alignment. Its modifier is the
            // weight, so the column takes the row's free width.
            b0.f0_2 columnPolicy = b0.e0_2.a(
                    top,
                    start,
                    c,
                    0);
            int hash5 = Long.hashCode(app.main.T);
            c2 = c.l();

            modifier3 = r1.a_2.c(c, weight);
            c.f0();
            if (app.main.S)
                c.k(applier);
            else
                c.p0();
            b1.u_2.J(c, setPolicy, columnPolicy);
            b1.u_2.J(c, setLocals, c2);
            CommonUtils.applyLayoutUpdates(hash5, c, setHash, c, a2);
            b1.u_2.J(c, setModifier, modifier3);

            d3.r0_2 titleStyle = TextStyles.titleMedium;
            long l3 = ThemeDefaults.textPrimary;
            // The title gets its own metrics: 12, 16 and 0.5, passed through a.a_2.M and a.a_2.L
            // into j0.f_2.
            long fontSize = a.a_2.M(12);
            long lineHeight = a.a_2.M(16);
            long letterSpacing = a.a_2.L(0.5);

            // Title text in textPrimary with titleMedium as its base style.
            y0.d0_2.b(
                    "Svolta a destra",
                    null, l3,
                    new j0.f_2(fontSize, lineHeight, letterSpacing), 0L, 0L,
                    null, null,
                    0L, 0, false,
                    1, 0,
                    null, titleStyle,
                    c,
                    390, 12610560, 106482
            );

            d3.r0_2 labelStyle = TextStyles.labelSmall;
            long l5 = ThemeDefaults.textSecondary;

            // Secondary line in textSecondary with labelSmall. It passes 2 where the title passes
            // 0.
            y0.d0_2.b(
                    "Via del Molino",
                    null,
                    l5,
                    null, 0L, 0L,
                    null, null,
                    0L, 2, false,
                    1, 0,
                    null, labelStyle,
                    c,
                    390, 12610944, 102394
            );
            // Closes the text column, so the spacer and distance that follow sit in the row.
            c.p(true);

            float f6 = 8;
            b0.b_2.f(c, b0.i2_2.l(base, f6));
            d3.r0_2 numericDisplay = TextStyles.numericDisplay;
            // The distance uses numericDisplay in textPrimary.
            y0.d0_2.b(
                    "200 m",
                    null,
                    l3,
                    null, 0L, 0L,
                    null, null,
                    0L, 0, false,
                    1, 0,
                    null, numericDisplay,
                    c,
                    390, 12610560, 106490
            );
            // Closes the top row.
            c.p(true);

            // bottom panel: speed, limit and arrival
            r1.o_2 m6 = b0.b_2.y(
                    v.n_2.e(
                            v1.g_2.b(
                                    b0.i2_2.e(
                                            b0.i2_2.c(
                                                    b0.b_2.u(
                                                            boxScope.a(
                                                                    base,
                                                                    r1.b_2.k)
                                                            , f4
                                                    ),
                                                    1.0F),
                                            OnboardingScreens.bottomPanelHeight
                                    ),
                                    inset
                            ),
                            l2, rectangle),
                    gap, 0.0F, gap, 0.0F, 10);

            b0.d2_2 rowPolicy = b0.b2_2.a(a5, centerVertically, c, 48);
            int hash6 = Long.hashCode(app.main.T);
            c2 = c.l();

            modifier3 = r1.a_2.c(c, m6);
            c.f0();
            if (app.main.S)
                c.k(applier);
            else
                c.p0();
            b1.u_2.J(c, setPolicy, rowPolicy);
            b1.u_2.J(c, setLocals, c2);
            CommonUtils.applyLayoutUpdates(hash6, c, setHash, c, a2);
            b1.u_2.J(c, setModifier, modifier3);

            // This inner column uses r1.b_2.q alignment and the plain base modifier, so it takes
            // only its content's size.
            b0.f0_2 m7 = b0.e0_2.a(top, r1.b_2.q, c, 48);
            int hash7 = Long.hashCode(app.main.T);
            c2 = c.l();

            modifier3 = r1.a_2.c(c, base);
            c.f0();
            if (app.main.S)
                c.k(applier);
            else
                c.p0();
            b1.u_2.J(c, setPolicy, m7);
            b1.u_2.J(c, setLocals, c2);
            CommonUtils.applyLayoutUpdates(hash7, c, setHash, c, a2);
            b1.u_2.J(c, setModifier, modifier3);
            // The value and its "km/h" unit below are stacked in that column.
            y0.d0_2.b(
                    "32",
                    null,
                    l3,
                    null, 0L, 0L,
                    null, null,
                    0L, 0, false,
                    1, 0,
                    null, numericDisplay,
                    c,
                    390, 12607488, 114682
            );
            y0.d0_2.b(
                    "km/h",
                    null,
                    l5,
                    null, 0L, 0L,
                    null, null,
                    0L, 0, false,
                    1, 0,
                    null, TextStyles.emphasizedStyle,
                    c,
                    390, 12607488, 114682
            );
            // Closes the value column.
            c.p(true);

            b0.b_2.f(c, b0.i2_2.l(base, f6));

            // The badge is 32 in size, clipped to the circle shape, filled with y1.t_2.c and given
            // a border of 3 in ColorTokens.silver.
            r1.o_2 badgeSize = b0.i2_2.i(base, 32);
            i0.d_2 circle = i0.e_2.a;
            r1.o_2 border = v.n_2.g(
                    v.n_2.e(v1.g_2.b(badgeSize, circle), y1.t_2.c, rectangle),
                    3, ColorTokens.silver, circle);

            q2.n0_2 v4 = b0.v_2.d(center, false);
            int hash8 = Long.hashCode(app.main.T);
            c2 = c.l();

            modifier3 = r1.a_2.c(c, border);
            c.f0();
            if (app.main.S)
                c.k(applier);
            else
                c.p0();
            b1.u_2.J(c, setPolicy, v4);
            b1.u_2.J(c, setLocals, c2);
            CommonUtils.applyLayoutUpdates(hash8, c, setHash, c, a2);
            b1.u_2.J(c, setModifier, modifier3);
            // Fixed badge text color, converted through y1.y_2.d.
            long textColor = y1.y_2.d(4279308561L);
            y0.d0_2.b(
                    "50",
                    null,
                    textColor,
                    null, 0L, 0L,
                    null, null,
                    0L, 0, false,
                    1, 0,
                    null, TextStyles.captionStyle,
                    c,
                    390, 12607488, 114682
            );
            // Closes the badge container.
            c.p(true);

            b0.b_2.f(c, b0.i2_2.l(base, gap));

            // The divider is a base modifier sized from 1 and 28 and filled with
            // ThemeDefaults.divider. It has a gap-wide spacer on each side.
            r1.o_2 divider = v.n_2.e(
                    b0.i2_2.e(b0.i2_2.l(base, 1), 28),
                    ThemeDefaults.divider, rectangle);
            b0.v_2.a(
                    divider,
                    c,
                    6
            );

            b0.b_2.f(c, b0.i2_2.l(base, gap));

            // As above, the check cannot fire while the weight stays 1.0.
            if (!(1.0F > 0.0)) {
                c0.a_2.a("invalid weight; must be greater than zero");
            }
            b0.r1_2 weight2 = new b0.r1_2(1.0F, true);

            // This second weighted column takes the remaining row width for the arrival time and
            // the summary.
            b0.f0_2 columnPolicy2 = b0.e0_2.a(
                    top,
                    start,
                    c,
                    0);
            int hash9 = Long.hashCode(app.main.T);
            c2 = c.l();

            modifier3 = r1.a_2.c(c, weight2);
            c.f0();
            if (app.main.S)
                c.k(applier);
            else
                c.p0();
            b1.u_2.J(c, setPolicy, columnPolicy2);
            b1.u_2.J(c, setLocals, c2);
            CommonUtils.applyLayoutUpdates(hash9, c, setHash, c, a2);
            b1.u_2.J(c, setModifier, modifier3);
            y0.d0_2.b(
                    "06:37",
                    null,
                    l3,
                    null, 0L, 0L,
                    null, null,
                    0L, 0, false,
                    1, 0,
                    null, numericDisplay,
                    c,
                    390, 12607488, 114682
            );
            // The summary line gets smaller metrics: 10, 13 and 0.5.
            long fontSize2 = a.a_2.M(10);
            long lineHeight2 = a.a_2.M(13);
            long letterSpacing2 = a.a_2.L(0.5);

            y0.d0_2.b(
                    "43 min \u00b7 29 fermate",
                    null,
                    l5,
                    new j0.f_2(
                            fontSize2,
                            lineHeight2,
                            letterSpacing2),
                    0L, 0L,
                    null, null,
                    0L, 0, false,
                    1, 0,
                    null, labelStyle,
                    c,
                    390, 12610560, 106482
            );
            // These three calls close the weighted column, the bottom row and the outer container,
            // in that order.
            c.p(true);
            c.p(true);
            c.p(true);
        } else {
            // When the flags check fails, nothing is emitted on this pass.
            app.main.V();
        }
        return u8.a0_2.a;
    }
}
