/*
 * Renders one of three Compose pieces from a single Function3 object, chosen by the kind field: 0
 * draws RouteScreen with two flag actions, 1 draws a countdown badge showing minutes and seconds
 * to departure or VAI, and any other value draws one card per deviation on the current route. The
 * four slots besides deviationState take a different type in each mode and are cast inside invoke,
 * so a caller must fill them the way its kind expects. Callbacks and semantics are built only when
 * the composer yields the empty marker or a change check is true. invoke returns Unit in every
 * mode.
 */
package app.ui2

import b1.*
import f2.*
import d3.a
import p3.*
import actions.FlagAction
import android.content.Context
import android.view.View
import app.drive.CabinSettings
import app.drive.DriveViewModel
import app.drive.MapUiState
import links.OpenLinkAction
import app.ui.compose3.RouteScreen
import screens.BadgeColors
import screens.CountdownBadgeContent
import screens.CountdownColors
import app.map.DeviationAction
import semantics.CountdownSemantics
import app.guidance.CountdownUi
import app.guidance.DetourLogic
import app.guidance.Dev2UiState
import app.guidance.LoadState
import app.guidance.loadStates
import app.guidance.matchRatio
import app.guidance.strade
import app.guidance.userGuides
import app.guidance.wikilocTracks
import app.theme.AppColors
import theme.Dimens
import app.theme.TextStyles
import app.helpers.AppHelpers

/**
 * Holds the captured values untyped. What actions, routeModel, palette and context mean depends on
 * kind: with kind 1, routeModel is the tap callback and palette the View, while with kind 2 they
 * are the MapUiState and AppColors.
 */
class DeviationScreenLambda(
  val actions: Any?,
  deviationState: b1.f3_2<*>,
  val routeModel: Any?,
  val palette: Any?,
  val context: Any?,
  val kind: Int
) : Function3<Any?, Any?, Any?, Any?> {
  /**
   * Read through .value in kinds 0 and 2, as MapUiState and Dev2UiState, but cast whole to b1.u1_2
   * in kind 1. Its element type must therefore match the chosen kind.
   */
  val deviationState: b1.f3_2<*> = deviationState

  /**
   * Builds the deviation-list mode: the arguments are reordered into the primary constructor and
   * kind is fixed at 2, which selects the else branch of invoke.
   */
  constructor(
    deviationState: b1.k1_2<*>,
    routeModel: MapUiState,
    palette: AppColors,
    context: Context,
    actions: DriveViewModel
  ) : this(actions, deviationState, routeModel, palette, context, 2)

  /**
   * p1 is never read. p2 must be the composer in every mode, and p3 must be an Int only in the
   * deviation-list mode, where it carries the changed flags.
   */
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
    val modifier = r1.l_2.a
    // Identity marker: a value read back from the composer that is === empty means nothing was
    // stored yet, so the object is built and handed over.
    val empty = b1.n_2.a
    when (kind) {
      0 -> {
        val actions = actions as DriveViewModel
        // In this mode routeModel holds the settings state, and palette and context hold two flag
        // states, not colors or an Android Context.
        val settingsState: b1.f3_2<*> = routeModel as b1.k1_2<*>
        val firstFlag = palette as b1.k1_2<*>
        val secondFlag = context as b1.k1_2<*>
        val composer = p2 as b1.n0_2

        val model = deviationState.value as MapUiState
        val settings = settingsState.value as CabinSettings

        // Built only on the first pass, with no change check, so onFirst and onSecond keep
        // capturing the firstFlag and secondFlag objects seen on that pass.
        var onFirst = composer.P()
        if (onFirst === empty) {
          onFirst = FlagAction(19, firstFlag)
          composer.m0(onFirst)
        }
        var onSecond = composer.P()
        if (onSecond === empty) {
          // Takes both flag states, while onFirst only gets firstFlag.
          onSecond = StateResetAction(firstFlag, secondFlag, 2)
          composer.m0(onSecond)
        }
        RouteScreen(
          model,
          actions,
          settings,
          true,
          onFirst as Function0<Unit>,
          onSecond as Function0<Unit>,
          composer,
          224256
        )
      }

      1 -> {
        val actions = actions as CountdownUi?
        val clock = deviationState as b1.u1_2
        val onTap = routeModel as Function0<*>
        val view = palette as View
        val colors = context as AppColors
        val composer = p2 as b1.n0_2
        // With null actions nothing is drawn and invoke still returns Unit.
        if (actions != null) {
          // The millisecond difference is divided by 1000 with truncation and clamped at 0: 125400
          // gives 125 seconds, while 999 or any negative difference gives 0.
          val sec = maxOf(0, ((actions.depMs - clock.g()) / 1000).toInt())
          // sec reaching 0 switches to VAI even when go is false, so an overdue departure never
          // shows a negative time.
          val vai = actions.go || sec == 0
          // Seconds are padded to two digits but minutes are not: 125 seconds gives 2:05 and 605
          // gives 10:05.
          val label = if (vai) "VAI" else "%d:%02d".format(sec / 60, sec % 60)

          val vaiState = b1.u_2.H(vai, composer)
          // pulseState starts at 0.0f and is created once. The effect built below receives it
          // together with vaiState.
          var pulse = composer.P()
          if (pulse === empty) {
            pulse = b1.s1_2(0.0f)
            composer.m0(pulse)
          }
          val pulseState = pulse as b1.s1_2
          val pulseChanged = composer.f(vaiState)
          var pulseEffect = composer.P()
          // The effect object is rebuilt whenever the change check on vaiState is true, so a
          // switch between waiting and VAI gives it fresh inputs.
          if (pulseChanged || pulseEffect === empty) {
            pulseEffect = b1.l2_2(vaiState, pulseState, null, 5)
            composer.m0(pulseEffect)
          }
          b1.u_2.f(composer, pulseEffect as Function2<*, *, *>, Unit)

          // The background and content colors each depend only on vai: go colors while VAI shows,
          // wait colors otherwise.
          val bg = s.x0_2.a(
            if (vai) CountdownColors.goBackground else CountdownColors.waitBackground,
            t.c_2.q(200, 0, Easings.standard, 2),
            "tunnelA",
            composer,
            384
          )
          val fg = s.x0_2.a(
            if (vai) CountdownColors.goContent else CountdownColors.waitContent,
            t.c_2.q(200, 0, Easings.standard, 2),
            "tunnelB",
            composer,
            384
          )
          val textMeasurer = d3.h0_2.k(0, 1, composer)
          val density = composer.j(t2.l1_2.h) as p3.c_2
          val shape = i0.e_2.a(24)
          val surface = BadgeColors.surface
          val elevation = 6f
          // Both checks are joined with or rather than ||, so both run on every pass. The
          // semantics object is rebuilt when the check on either vai or label is true.
          val semanticsChanged = composer.g(vai) or composer.f(label)
          var semantics = composer.P()
          if (semanticsChanged || semantics === empty) {
            semantics = CountdownSemantics(vai, label)
            composer.m0(semantics)
          }
          // The badge content receives both animated colors, the label, the tap callback, the
          // View, pulseState and colors. The outer surface uses BadgeColors.surface with elevation
          // 6f.
          y0.z_2.a(
            a3.p_2.a(modifier, semantics as Function1<*, *>),
            shape,
            surface,
            elevation,
            null,
            l1.l_2.d(
              1905671836,
              CountdownBadgeContent(textMeasurer, label, fg, vai, bg, density, onTap, view, pulseState, colors),
              composer
            ),
            composer,
            88
          )
        }
      }

      else -> {
        // In this mode the slots hold the types the secondary constructor declares: MapUiState,
        // AppColors, Context and DriveViewModel.
        val routeModel = routeModel as MapUiState
        val palette = palette as AppColors
        val context = context as Context
        val actions = actions as DriveViewModel
        val composer = p2 as b1.n0_2
        val changedFlags = p3 as Int
        val start = r1.b_2.p
        // When this check is false the whole list is skipped and only the else branch runs.
        if (composer.S(changedFlags and 1, (changedFlags and 0x11) != 16)) {
          // The value passed is 460f when Dev2UiState.detours holds any entry and 380f when it is
          // empty.
          val dialogModifier = v.n_2.t(
            b0.i2_2.f(
              modifier,
              0.0f,
              if (!(deviationState.value as Dev2UiState).detours.isEmpty()) 460f else 380f,
              1
            ),
            v.n_2.p(composer)
          )
          // List children are spaced with 12f and aligned with start. Each card below repeats the
          // same node setup with its own policy and modifier.
          val listPolicy = b0.e0_2.a(b0.n_2.g(12f), start, composer, 6)
          val listKeyHash = composer.T.hashCode()
          val listLocals = composer.l()
          val listModifier = r1.a_2.c(composer, dialogModifier)
          val listFactory = s2.g_2.b
          composer.f0()
          if (composer.S) {
            composer.k(listFactory)
          } else {
            composer.p0()
          }
          b1.u_2.J(composer, s2.g_2.f, listPolicy)
          b1.u_2.J(composer, s2.g_2.e, listLocals)
          b1.u_2.J(composer, s2.g_2.g, listKeyHash)
          b1.u_2.F(composer, s2.g_2.h)
          b1.u_2.J(composer, s2.g_2.d, listModifier)
          composer.b0(1468777930)

          val routeState = routeModel.routeState
          val confirmations = routeState.confirmations
          // One card per entry of routeState.deviazioni, in list order. An empty list leaves only
          // the outer column.
          routeState.deviazioni.forEach { dev ->
            val cardShape = i0.e_2.a(Dimens.cardRadius)
            val clipped = v1.g_2.b(b0.i2_2.c(modifier, 1.0f), cardShape)
            // Relevant deviations switch background, border and tag color to the alert palette.
            val cardBg = if (dev.rilevante) palette.alertBackground else palette.cardBackground
            val withBackground = v.n_2.e(clipped, cardBg, y1.y_2.b)
            val borderColor = if (dev.rilevante) palette.alertBorder else palette.cardBorder
            val cardModifier = b0.b_2.u(v.n_2.g(withBackground, 1f, borderColor, cardShape), 16f)

            val cardPolicy = b0.e0_2.a(b0.n_2.b, start, composer, 0)
            val cardKeyHash = composer.T.hashCode()
            val cardLocals = composer.l()
            val cardNodeModifier = r1.a_2.c(composer, cardModifier)
            val cardFactory = s2.g_2.b
            composer.f0()
            if (composer.S) {
              composer.k(cardFactory)
            } else {
              composer.p0()
            }
            b1.u_2.J(composer, s2.g_2.f, cardPolicy)
            b1.u_2.J(composer, s2.g_2.e, cardLocals)
            b1.u_2.J(composer, s2.g_2.g, cardKeyHash)
            b1.u_2.F(composer, s2.g_2.h)
            b1.u_2.J(composer, s2.g_2.d, cardNodeModifier)

            // The route's own copy of this deviation, when the loaded route knows it
            val routeData = routeState.routeData
            val current = routeData?.deviazioni?.firstOrNull { it.key == dev.key }
            val shown = current ?: dev
            // True only when route data is loaded and lacks this key. With no route data the
            // deviation counts as this direction. When true, crossed-out stops, substitute hints
            // and the detour section are all suppressed.
            val otherDirection = routeData != null && current == null

            // Tags are read from dev, while title and suppressed stops come from shown, which may
            // be the route's copy.
            if (dev.tipi.isNotEmpty()) {
              composer.b0(1358054162)
              // Tags are joined with a middle dot and uppercased, so lavori and sciopero give
              // LAVORI · SCIOPERO.
              val tipiLabel = dev.tipi.joinToString(" \u00b7 ").uppercase()
              y0.d0_2.b(
                tipiLabel, null, if (dev.rilevante) palette.alertText else palette.secondaryText, null,
                0L, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyles.label, composer, 0, 12582912, 131066
              )
              b0.b_2.f(composer, b0.i2_2.e(modifier, 4f))
              composer.p(false)
            } else {
              composer.b0(1358404927)
              composer.p(false)
            }

            // Lets long stop names wrap after hyphens and slashes
            val preparing = shown.sintesi ?: shown.titolo
            // Typographic hyphens become plain ones first, so they too get the zero-width space
            // added after every hyphen and slash. For example, Roma-Nord/Est gains one break point
            // after the hyphen and another after the slash.
            val line = preparing
              .replace('\u2010', '-')
              .replace('\u2011', '-')
              .replace("-", "-\u200b")
              .replace("/", "/\u200b")
            val titleStyle = d3.r0_2.a(TextStyles.title, 0L, 0L, null, null, null, 0L, null, 0L, null, null, 12582911)
            y0.d0_2.b(
              line, null, palette.primaryText, null,
              0L, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 131066
            )

            // Suppressed stop names are joined with semicolons after Non fermare: and drawn in
            // alert text.
            if (shown.soppresse.isNotEmpty()) {
              composer.b0(1359049572)
              b0.b_2.f(composer, b0.i2_2.e(modifier, 8f))
              val text = "Non fermare: " + shown.soppresse.joinToString("; ")
              y0.d0_2.b(
                text, null, palette.alertText, null,
                0L, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyles.caption, composer, 0, 12582912, 131066
              )
              composer.p(false)
            } else {
              composer.b0(1359352287)
              composer.p(false)
            }

            // Substitute names come from dev, not shown, so the route's copy does not change this
            // line.
            if (dev.sostitutive.isNotEmpty()) {
              composer.b0(1359418596)
              b0.b_2.f(composer, b0.i2_2.e(modifier, 4f))
              val text = "Fermata sostitutiva: " + dev.sostitutive.joinToString("; ")
              y0.d0_2.b(
                text, null, palette.secondaryText, null,
                0L, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyles.body, composer, 0, 12582912, 131066
              )
              composer.p(false)
            } else {
              composer.b0(1359721311)
              composer.p(false)
            }

            // Counts the stop indices of the route's copy. It is forced to 0 for the other
            // direction so no crossed-out hint appears.
            val crossedOut = if (otherDirection) 0 else shown.soppresseIdx.size
            // A substitute counts when any geo entry has both lat and lng, or when any substitute
            // name equals a route stop name ignoring case. The second check scans every stop for
            // each name.
            val hasSubstitute = !otherDirection && (
              shown.sostitutiveGeo.any { it.lat != null && it.lng != null } ||
                dev.sostitutive.any { name -> routeState.stops.any { it.name.equals(name, ignoreCase = true) } }
              )

            // The first matching case wins: other direction, then crossed-out stops, then a
            // substitute alone, then suppressed names with no stop index. For example, 2
            // crossed-out stops plus a substitute give Sulla mappa: 2 fermate barrate in rosso ·
            // fermata sostitutiva in arancione.
            val hint = if (otherDirection) {
              "Riguarda solo l'altra direzione"
            } else if (crossedOut > 0) {
              "Sulla mappa: " +
                (if (crossedOut == 1) "1 fermata barrata in rosso" else "$crossedOut fermate barrate in rosso") +
                (if (hasSubstitute) " \u00b7 fermata sostitutiva in arancione" else "")
            } else if (hasSubstitute) {
              "Sulla mappa: fermata sostitutiva in arancione"
            } else if (dev.soppresse.isNotEmpty()) {
              "Fermate non riconosciute sulla linea: leggi il testo"
            } else {
              ""
            }
            if (hint.length > 0) {
              composer.b0(1360690154)
              b0.b_2.f(composer, b0.i2_2.e(modifier, 8f))
              // Alert color is used when something is marked on the map. The other-direction and
              // unrecognized-stop hints use secondary text.
              y0.d0_2.b(
                hint, null, if (crossedOut <= 0 && !hasSubstitute) palette.secondaryText else palette.alertText, null,
                0L, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyles.caption, composer, 0, 12582912, 131066
              )
              composer.p(false)
            } else {
              composer.b0(1360925599)
              composer.p(false)
            }

            // ds is null for other-direction cards or when detours has no entry for dev.key. A
            // null ds also rules out the follow-detour prompt below.
            val ds = if (!otherDirection) (deviationState.value as Dev2UiState).detours[dev.key] else null
            if (ds != null) {
              val strade = ds.strade
              composer.b0(1361320415)
              val gap = 8f
              b0.b_2.f(composer, b0.i2_2.e(modifier, gap))
              AppHelpers.SectionDivider(composer, 0)
              // Streets are joined with arrows, so Via A and Via B give Deviazione: Via A → Via B.
              // An empty list drops this line but keeps the divider above it.
              val route = if (strade.isEmpty()) "" else "Deviazione: " + strade.joinToString(" \u2192 ")
              if (route.length > 0) {
                composer.b0(1361514320)
                b0.b_2.f(composer, b0.i2_2.e(modifier, gap))
                y0.d0_2.b(
                  route, null, palette.primaryText, null,
                  0L, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyles.body, composer, 0, 12582912, 131066
                )
                composer.p(false)
              } else {
                composer.b0(1361682495)
                composer.p(false)
              }

              val evidence = ds.evidence
              val compared: String
              if (evidence == null) {
                compared = ""
              } else {
                val sources = ArrayList<String>()
                val tracks = evidence.wikilocTracks
                if (tracks > 0) {
                  sources.add(if (tracks == 1) "1 traccia Wikiloc" else "$tracks tracce Wikiloc")
                }
                val guides = evidence.userGuides
                if (guides > 0) {
                  sources.add(if (guides == 1) "1 tua guida" else "$guides tue guide")
                }
                // With no tracks and no guides nothing is shown, whatever matchRatio holds.
                if (sources.isEmpty()) {
                  compared = ""
                } else {
                  // matchRatio is scaled and rounded to a whole percent: 0.874 gives 87, so 2
                  // tracks and 1 guide read Confrontata con 2 tracce Wikiloc e 1 tua guida
                  // (combacia al 87%). Below 0.005 it rounds to 0 and the suffix is dropped.
                  val percent = Math.round(100 * evidence.matchRatio).toInt()
                  compared = "Confrontata con " + sources.joinToString(" e ") +
                    (if (percent > 0) " (combacia al $percent%)" else "")
                }
              }
              if (compared.length > 0) {
                composer.b0(1361802031)
                b0.b_2.f(composer, b0.i2_2.e(modifier, 4f))
                y0.d0_2.b(
                  compared, null, palette.secondaryText, null,
                  0L, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyles.body, composer, 0, 12582912, 131066
                )
                composer.p(false)
              } else {
                composer.b0(1361971167)
                composer.p(false)
              }
              composer.p(false)
            } else {
              composer.b0(1361996959)
              composer.p(false)
            }

            val link = dev.link
            // The link row needs a non-null link that also fails the r9.m_2.W0 check. Otherwise
            // the else branch passes a 12f size to b0.b_2.f instead.
            if (link != null && !r9.m_2.W0(link)) {
              composer.b0(1362136614)
              // The open action is rebuilt when the check on link or on context is true, so it
              // captures the current pair.
              val linkChanged = composer.f(link) or composer.h(context)
              var openLink = composer.P()
              if (linkChanged || openLink === empty) {
                openLink = OpenLinkAction(context, link)
                composer.m0(openLink)
              }
              val linkModifier = b0.b_2.t(modifier, -12f, 0f)
              // Icon vector is built once and then cached
              var icon = a.a_2.e
              // The built vector is stored in a.a_2.e, so later cards and passes skip building the
              // path.
              if (icon == null) {
                val builder = f2.e_2("AutoMirrored.Rounded.OpenInNew", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96)
                val fill = y1.p0_2(y1.t_2.b)
                val path = f2.g_2(0, false)
                path.l(18.0f, 19.0f)
                path.h(6.0f)
                path.f(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
                path.p(6.0f)
                path.f(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
                path.i(5.0f)
                path.f(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                path.n(-0.45f, -1.0f, -1.0f, -1.0f)
                path.h(5.0f)
                path.f(-1.11f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                path.q(14.0f)
                path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                path.i(14.0f)
                path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                path.q(-6.0f)
                path.f(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                path.n(-1.0f, 0.45f, -1.0f, 1.0f)
                path.q(5.0f)
                path.f(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f)
                path.d()
                path.l(14.0f, 4.0f)
                path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                path.i(2.59f)
                path.k(-9.13f, 9.13f)
                path.f(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
                path.f(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
                path.j(19.0f, 6.41f)
                path.p(9.0f)
                path.f(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                path.n(1.0f, -0.45f, 1.0f, -1.0f)
                path.p(4.0f)
                path.f(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                path.i(-5.0f)
                path.f(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                path.d()
                f2.e_2.a(builder, path.a_3, fill, null, 1.0f, 0, 2, 14336)
                icon = builder.b()
                a.a_2.e = icon
              }
              LinkButton(
                "Leggi l'avviso originale",
                openLink as Function0<*>,
                linkModifier,
                null,
                icon,
                false,
                composer,
                390,
                40
              )
              composer.p(false)
            } else {
              composer.b0(1363583849)
              b0.b_2.f(composer, b0.i2_2.e(modifier, 12f))
              composer.p(false)
            }

            // This branch needs detour data, and DetourLogic.canFollowDetour must accept it. Its
            // callbacks use DeviationAction codes 3 and 0, while the plain branch uses 1 and 2,
            // all with the same actions and dev.
            if (ds != null && DetourLogic.canFollowDetour(shown, ds)) {
              composer.b0(1363938706)
              val confirmedAt = confirmations[dev.key]
              // Both callbacks are rebuilt when the check on actions or on dev is true, so they
              // capture the current card's deviation.
              val stillValidChanged = composer.h(actions) or composer.h(dev)
              var onStillValid = composer.P()
              if (stillValidChanged || onStillValid === empty) {
                onStillValid = DeviationAction(actions, dev, 3)
                composer.m0(onStillValid)
              }
              val notValidChanged = composer.h(actions) or composer.h(dev)
              var onNotValid = composer.P()
              if (notValidChanged || onNotValid === empty) {
                onNotValid = DeviationAction(actions, dev, 0)
                composer.m0(onNotValid)
              }
              val key = dev.key
              val detourState = deviationState.value as Dev2UiState
              val loadStates = detourState.loadStates
              // Status checks run in order: an active detour wins over loading, and loading wins
              // over failure. So a failed load of the active detour still reads as active.
              var status = if (DetourLogic.activeDetourKey(routeData) == key) {
                "Percorso della deviazione attivo: lo segui in navigazione"
              } else if (loadStates[key] == LoadState.LOADING) {
                "Carico il percorso della deviazione\u2026"
              } else if (loadStates[key] == LoadState.FAILED) {
                "Percorso della deviazione non disponibile: segui l'avviso"
              } else {
                ""
              }
              if (status.length == 0) {
                // This runs only when no status applies. An unconfirmed detour shows the
                // orange-route prompt, while a confirmed one leaves status empty.
                status = if (DetourLogic.isDetourConfirmed(key, routeData, detourState)) {
                  ""
                } else {
                  "S\u00ec: navighi sul percorso arancione"
                }
              }
              // The confirmed flag is computed again from deviationState.value and dev.key, the
              // same inputs as the check just above.
              AppHelpers.ValidityPrompt(
                confirmedAt,
                onStillValid as Function0<*>,
                onNotValid as Function0<*>,
                "\u00c8 ancora valido?",
                status,
                DetourLogic.isDetourConfirmed(dev.key, routeData, deviationState.value as Dev2UiState),
                composer,
                3072,
                0
              )
              composer.p(false)
            } else {
              composer.b0(1429492030)
              val confirmedAt = confirmations[dev.key]
              val stillValidChanged = composer.h(actions) or composer.h(dev)
              var onStillValid = composer.P()
              if (stillValidChanged || onStillValid === empty) {
                onStillValid = DeviationAction(actions, dev, 1)
                composer.m0(onStillValid)
              }
              val notValidChanged = composer.h(actions) or composer.h(dev)
              var onNotValid = composer.P()
              if (notValidChanged || onNotValid === empty) {
                onNotValid = DeviationAction(actions, dev, 2)
                composer.m0(onNotValid)
              }
              // Without a followable detour, the prompt gets only the confirmation entry and the
              // two callbacks. The question, status and confirmed flag are passed as null.
              AppHelpers.ValidityPrompt(
                confirmedAt,
                onStillValid as Function0<*>,
                onNotValid as Function0<*>,
                null,
                null,
                null,
                composer,
                0,
                56
              )
              composer.p(false)
            }
            composer.p(true)
          }
          composer.p(false)
          composer.p(true)
        } else {
          composer.V()
        }
      }
    }
    // Every mode ends here, including kind 1 with null actions and a skipped list.
    return Unit
  }
}
