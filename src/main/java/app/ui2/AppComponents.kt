/*
 * Builds the home screen and the small Compose pieces it and other screens share: tappable rows,
 * notice cards, status dots, skeleton placeholders, time columns and day headers, mostly styled
 * through the theme read from LocalEras. homeScreen collects the HomeViewModel flows and stacks,
 * inside one Box, the scrolling list, a measured header, a bottom status row, an optional
 * active-run bar, a toast, sheets, overlays, a banner, a loading layer, alerts and a drawer. Sizes
 * measured with onSizeChanged feed back into the list's top and bottom padding and into the
 * toast's offset. Battery, notification and news-read flags are read at start and read again when
 * the lifecycle resumes. Row helpers all go through lineRow, which gives the shared card look and
 * press animation.
 */
package app.ui2

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BatteryChargingFull
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.CloudDone
import androidx.compose.material.icons.rounded.CloudDownload
import androidx.compose.material.icons.rounded.CloudOff
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.home.HomeViewModel
import app.offline.PrepState
import app.theme.IconSizes
import app.theme.LocalEras
import app.theme.Radii
import app.theme.TextStyles
import app.theme.TouchTarget
import app.update.UpdateInfo
import app.update.error
import app.update.neededMb
import app.update.progress
import app.update.version
import it.arriva.pilot.data.Place
import it.arriva.pilot.data.Run
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.isCorsa
import it.arriva.pilot.data.isTransfer
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.delay

/** Distacco delle barre flottanti dal bordo. */
val BarGap: Dp = 16.dp

/** Parole iniziali tutte maiuscole, chiuse da spazio, punteggiatura o fine testo. */
val LeadingCaps = Regex("^[\\p{Lu}\u00ab\u00bb'\u2019]+(?:\\s+[\\p{Lu}\u00ab\u00bb'\u2019]+)*(?=[\\s:,.;]|$)")

/** Grafia da usare per le sigle e i nomi propri quando si abbassano le maiuscole. */
val KnownWords = mapOf(
  "GPS" to "GPS", "PIN" to "PIN", "PDF" to "PDF",
  "ANDROID" to "Android", "MYCICERO" to "MyCicero", "ARRIVA" to "Arriva",
  "IVECO" to "Iveco", "PHOTORED" to "Photored", "POLARNIK" to "Polarnik",
)

/**
 * Body style tagged with the Italian locale, so locale-dependent text handling follows Italian
 * rather than the device locale.
 */
val ItalianBody = TextStyles.bodyStyle.copy(localeList = LocaleList("it"))

/**
 * Only kind 2 picks the alternate body text and switches batteryNoticeActions into that mode;
 * every other value gets the generic sentence.
 */
@Composable fun batteryNotice(kind: Int, onPrimary: () -> Unit, onLater: () -> Unit) {
  val view = LocalView.current
  val samsung = kind == 2
  noticeCard(
    Icons.Rounded.BatteryChargingFull, "BATTERIA", "Tieni l'app sempre attiva",
    if (samsung) "Su Samsung toglila anche da \u00abApp in sospensione\u00bb." else "Cos\u00ec Android non la chiude durante la guida.",
  ) { batteryNoticeActions(samsung, view, onPrimary, onLater) }
}

/**
 * Card with a plain white fill and hairline border in light mode, or theme surface and stroke in
 * dark mode; the nullable title and call-to-action label are passed to emptyStateBody unchanged.
 */
@Composable fun emptyState(title: String?, body: String, ctaLabel: String?, onCta: () -> Unit) {
  val e = LocalEras.current
  Surface(
    Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(Radii.card),
    color = if (e.isDark) e.surface else Color.White,
    border = BorderStroke(1.dp, if (e.isDark) e.stroke else Palette.hairline),
  ) { emptyStateBody(e, title, body, ctaLabel, onCta) }
}

/** Pallino di stato: fermo se spento, pulsante se attivo. */
@Composable fun statusDot(live: Boolean) {
  val e = LocalEras.current
  // The idle dot returns early, so no Animatable or loop is created for it; when live turns false,
  // the pulse state leaves the composition, and a later switch back starts again at full opacity.
  if (!live) {
    Box(Modifier.size(8.dp).clip(CircleShape).background(e.dotIdle, RectangleShape))
    return
  }
  val pulse = remember { Animatable(1f) }
  // Keyed on Unit, the loop starts once while the dot stays live and is cancelled when it leaves
  // the composition; each cycle takes 1600 ms, 800 ms down to 35% alpha and 800 ms back.
  LaunchedEffect(Unit) {
    while (true) {
      pulse.animateTo(0.35f, tween(800))
      pulse.animateTo(1f, tween(800))
    }
  }
  // Alpha is read inside graphicsLayer, so each animation frame only redraws the layer instead of
  // recomposing.
  Box(Modifier.size(8.dp).graphicsLayer { alpha = pulse.value }.clip(CircleShape).background(e.dotLive, RectangleShape))
}

@Composable fun newsButton(unread: Boolean, onClick: () -> Unit) {
  // A 48 dp circular tap target, clipped so the press ripple stays round.
  Box(
    Modifier.size(48.dp).clip(CircleShape).clickable(role = Role.Button, onClick = onClick),
    contentAlignment = Alignment.Center,
  ) {
    // The content description changes with unread, so accessibility services announce the pending
    // news.
    Icon(
      Icons.Rounded.Notifications,
      if (unread) "Novit\u00e0, da leggere" else "Novit\u00e0",
      Modifier.size(IconSizes.large),
      tint = Color.White,
    )
    if (unread) {
      // badgeShown starts false and flips to true after the first composition, so the scale
      // springs from 0 to 1 (damping 0.5, stiffness 500) with a pop; since the state lives inside
      // the if, the pop repeats each time unread turns true again.
      var badgeShown by remember { mutableStateOf(false) }
      LaunchedEffect(Unit) { badgeShown = true }
      val badge by animateFloatAsState(if (badgeShown) 1f else 0f, spring(0.5f, 500f), label = "badge")
      // Two backgrounds separated by 2 dp of padding draw a bar-coloured ring around an
      // alert-coloured dot within the 12 dp circle.
      Box(
        Modifier.align(Alignment.TopEnd).padding(top = 8.dp, end = 8.dp).size(12.dp)
          .graphicsLayer { scaleX = badge; scaleY = badge }
          .clip(CircleShape)
          .background(Palette.bar, RectangleShape)
          .padding(2.dp)
          .clip(CircleShape)
          .background(Palette.alert, RectangleShape),
      )
    }
  }
}

// Riga cliccabile: si rimpicciolisce appena mentre è premuta.
@Composable fun lineRow(onClick: () -> Unit, chevron: Boolean = false, accent: Boolean = false, content: @Composable () -> Unit) {
  val e = LocalEras.current
  // The same interaction source is handed to clickable below, so pressed reflects presses on this
  // row only; the indication is null, so the 0.98 spring scale is the only press feedback.
  val interaction = remember { MutableInteractionSource() }
  val pressed by interaction.collectIsPressedAsState()
  val scale by animateFloatAsState(if (pressed) 0.98f else 1f, spring(0.7f, 900f), label = "rowPress")
  Surface(
    Modifier.fillMaxWidth().graphicsLayer { scaleX = scale; scaleY = scale }.clickable(interaction, null, onClick = onClick),
    shape = RoundedCornerShape(Radii.card),
    color = if (e.isDark) e.surface else Color.White,
    border = if (accent) BorderStroke(1.5.dp, Palette.accent) else BorderStroke(1.dp, if (e.isDark) e.stroke else Palette.hairline),
  ) { lineRowBody(chevron, content) }
}

@Composable fun homeScreen(vm: HomeViewModel) {
  val state by vm.uiState.collectAsState()
  val e = LocalEras.current
  // Menu, about, picker and settings flags are saveable so they survive configuration changes,
  // while the day sheet and confirm state come from the view model.
  val menuOpen = rememberSaveable { mutableStateOf(false) }
  val daySheetOpen by vm.daySheetOpen.collectAsState()
  val aboutOpen = rememberSaveable { mutableStateOf(false) }
  val tapGuard = remember { TapGuard() }
  // needsBoardPick is evaluated only when the saved value is first created; later state changes
  // never reopen the picker by themselves.
  val pickerOpen = rememberSaveable { mutableStateOf(needsBoardPick(state)) }
  val settingsOpen = rememberSaveable { mutableStateOf(false) }
  val confirm by vm.confirm.collectAsState()
  Box(Modifier.fillMaxSize().background(Palette.page, RectangleShape)) {
    val listState = rememberLazyListState()
    val density = LocalDensity.current
    // Stays 0 until the header below reports its size, which switches listTop from the fallback to
    // the measured height.
    val headerHeight = remember { mutableIntStateOf(0) }
    val statusTop = with(density) { WindowInsets.statusBars.getTop(this).toDp() }
    // Finché l'intestazione non è misurata si lascia un margine di ripiego.
    val listTop = if (headerHeight.intValue > 0) with(density) { headerHeight.intValue.toDp() } else statusTop + 128.dp
    val keyboard = LocalSoftwareKeyboardController.current
    val focus = LocalFocusManager.current
    // Hides the soft keyboard when a controller exists and always clears focus; it is handed to
    // list items, header actions, settings and the picker.
    val dismissKeyboard = { keyboard?.hide(); focus.clearFocus() }
    // A tick counter bumped once a minute; its value is only a count, passed to homeItems and
    // daySheet so readers recompose each minute.
    val clock = remember { mutableStateOf(0) }
    LaunchedEffect(Unit) {
      while (true) {
        delay(60_000)
        clock.value++
      }
    }
    val context = LocalContext.current
    // One Store per time this screen enters the composition, used for the seen-news count and by
    // the list items.
    val store = remember { Store(context) }
    val readBatteryFlag = { batteryRestricted(context) }
    // Read once at start and again on each resume, so a change made in system settings shows up
    // when the user returns.
    val batteryFlag = remember { mutableStateOf(readBatteryFlag()) }
    OnResume { batteryFlag.value = readBatteryFlag() }
    val readNotifyFlag = { notificationsBlocked(context) }
    val notifyFlag = remember { mutableStateOf(readNotifyFlag()) }
    // Not saveable: after the screen is recreated, the first tap requests the permission again.
    val askedNotifications = remember { mutableStateOf(false) }
    // The permission result itself is ignored; the blocked flag is read again from the system
    // instead.
    val notificationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
      notifyFlag.value = readNotifyFlag()
    }
    val readLastSeen = { seenNewsCount(context, store) }
    val lastSeen = remember { mutableIntStateOf(readLastSeen()) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Initial value from the current lifecycle state; the observer then sets it from each event's
    // target state, so it is true after ON_RESUME and false once ON_PAUSE targets STARTED.
    val resumed = remember { mutableStateOf(lifecycleOwner.lifecycle.currentState >= Lifecycle.State.RESUMED) }
    // Keyed on the owner, so a new owner gets a new observer and the old one is removed on
    // dispose; a newly added observer also receives catch-up events, so news and notification
    // flags are read again at once if already resumed.
    DisposableEffect(lifecycleOwner) {
      val observer = LifecycleEventObserver { _, event ->
        resumed.value = event.targetState >= Lifecycle.State.RESUMED
        if (event == Lifecycle.Event.ON_RESUME) {
          lastSeen.intValue = readLastSeen()
          notifyFlag.value = readNotifyFlag()
        }
      }
      lifecycleOwner.lifecycle.addObserver(observer)
      onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Height in pixels of the active-run bar, set by its onSizeChanged; it stays at the last value
    // when the bar goes away, so every reader also checks activeRun.
    val barHeight = remember { mutableIntStateOf(0) }
    val navBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    // Spazio in fondo alla lista: barra inferiore, e sopra la barra della corsa se c'è.
    var listBottom = navBottom + 8.dp + 44.dp + 8.dp + 16.dp
    // The default bottom space is navBottom plus 76 dp (8 + 44 + 8 row, 16 spare). With a measured
    // bar it grows to cover the bar: navBottom 24 dp and bar 120 dp give max(100, 120 + 40 + 16) =
    // 176 dp.
    if (state.status.activeRun.isNotBlank() && barHeight.intValue > 0) {
      listBottom = maxOf(listBottom, with(density) { barHeight.intValue.toDp() } + (navBottom + BarGap) + 16.dp)
    }
    // Any of these four overlays counts as dimming; shift goes to 1 in 400 ms on entry and back in
    // 340 ms on exit.
    val dimmed = daySheetOpen || pickerOpen.value || confirm.visible || state.status.alert != null
    val shift by animateFloatAsState(
      if (dimmed) 1f else 0f,
      if (dimmed) tween(400, easing = Motion.enter) else tween(340, easing = Motion.exit),
      label = "pageShift",
    )
    // The page shrinks to 96% (1 − 0.04 × 1) behind an open overlay.
    Box(Modifier.fillMaxSize().graphicsLayer { val s = 1f - 0.04f * shift; scaleX = s; scaleY = s }) {
      // IME padding is dropped while dimmed, so a keyboard opened by an overlay does not push the
      // list. The offscreen layer makes EdgeFadeDrawer composite against the list's own pixels
      // rather than what lies behind it.
      LazyColumn(
        Modifier.fillMaxSize().padding(top = listTop)
          .then(if (dimmed) Modifier else Modifier.imePadding())
          .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
          .drawWithContent(EdgeFadeDrawer(24f, true, listState, true))
          .padding(horizontal = 20.dp),
        state = listState,
        contentPadding = PaddingValues(top = 24.dp, bottom = listBottom),
        verticalArrangement = Arrangement.spacedBy(8.dp),
      ) { homeItems(state, vm, lastSeen, context, store, clock, dismissKeyboard, tapGuard) }
      // Declared after the list, so it draws on top of it; its measured height, status-bar padding
      // included, becomes listTop.
      Box(Modifier.fillMaxWidth().background(Palette.bar, RectangleShape).onSizeChanged { headerHeight.intValue = it.height }) {
        screenHeader(
          state.header.title,
          if (state.header.subtitle.isBlank()) "\u2014" else state.header.subtitle,
          state.header.kicker,
          { menuOpen.value = true },
          Modifier.statusBarsPadding(),
        ) { homeHeaderActions(vm, dismissKeyboard, settingsOpen, batteryFlag, notifyFlag, resumed, state) }
      }
      Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth()) {
        // A 44 dp page-coloured row that sits just above the navigation bar, with 8 dp vertical
        // padding; listBottom's default reserves exactly this space.
        Row(
          Modifier.fillMaxWidth().background(Palette.page, RectangleShape).navigationBarsPadding()
            .padding(horizontal = 20.dp, vertical = 8.dp).height(44.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // The logo becomes tappable only when notifications are reported blocked and the status
          // is not quiet.
          val canAsk = notifyFlag.value && !state.status.quiet
          Box(
            Modifier.fillMaxHeight().clip(CircleShape).then(
              if (canAsk) Modifier.clickable(role = Role.Button) {
                // The first tap in this screen's lifetime asks for POST_NOTIFICATIONS; later taps
                // open the system notification settings instead.
                if (!askedNotifications.value) {
                  askedNotifications.value = true
                  notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                  openNotificationSettings(context)
                }
              } else Modifier,
            ),
            contentAlignment = Alignment.CenterStart,
          ) {
            Surface(shape = CircleShape, color = Color.Transparent, border = BorderStroke(1.dp, Palette.hairline)) {
              statusLogo(e, state, batteryFlag, notifyFlag)
            }
          }
          Spacer(Modifier.weight(1f))
          // Uppercased with Locale.ROOT so the label does not change with the device locale.
          Text("polarnik".uppercase(Locale.ROOT) + " 3.6.70", color = e.hint, maxLines = 1, style = TextStyles.labelSmall)
        }
      }
    }
    if (state.status.activeRun.isNotBlank()) {
      // Only present while a run is active; its measured height drives listBottom and toastBottom.
      Surface(
        Modifier.align(Alignment.BottomCenter)
          .then(Modifier.navigationBarsPadding().padding(horizontal = 20.dp, vertical = BarGap).wrapContentHeight())
          .onSizeChanged { barHeight.intValue = it.height },
        shape = RoundedCornerShape(Radii.card),
        color = Color.Transparent,
        shadowElevation = 12.dp,
        border = BorderStroke(1.dp, Palette.hairline),
      ) { activeRunBar(vm, e, state) }
    }
    val toastVisible = vm.toastVisible.collectAsState()
    // With the bar, the toast sits 24 dp (16 + 8) above it, for example 144 dp for a 120 dp bar;
    // without it, the toast sits a fixed 60 dp up, plus navigation padding either way.
    val toastBottom = if (state.status.activeRun.isNotBlank() && barHeight.intValue > 0) {
      with(density) { barHeight.intValue.toDp() } + BarGap + 8.dp
    } else 60.dp
    AnimatedVisibility(
      toastVisible.value,
      Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(start = 20.dp, end = 20.dp, bottom = toastBottom),
      enter = fadeIn(tween(200)) + slideInVertically(tween(240)) { it / 2 },
      exit = fadeOut(tween(180)),
    ) { toastBody(vm) }
    bottomSheet(settingsOpen.value, { settingsOpen.value = false }) {
      settingsSheet(settingsOpen, pickerOpen, vm, dismissKeyboard)
    }
    val view = LocalView.current
    val lightBars = state.display.lightBars
    // Remembered per view; null when the view's context is not an Activity, and that null is what
    // the system-bar helpers receive.
    val insetsController = remember(view) {
      (view.context as? Activity)?.window?.let { WindowInsetsControllerCompat(it, view) }
    }
    val immersive by vm.immersive.collectAsState()
    // Runs after every successful composition, so the bars follow the immersive and lightBars
    // values; the DisposableEffect restores them when the controller changes or the screen leaves.
    SideEffect { applySystemBars(insetsController, immersive, lightBars) }
    DisposableEffect(insetsController) { onDispose { restoreSystemBars(insetsController) } }
    // Later calls in this Box draw above earlier ones, so alert and drawer end up above the
    // sheets, confirm dialog and loading layer.
    overlay(daySheetOpen) { daySheet(vm, state, clock) }
    overlay(pickerOpen.value) { boardPicker(vm, dismissKeyboard, pickerOpen) }
    // The banner is hidden while a confirm dialog is showing.
    val bannerVisible = state.banner.isNotBlank() && !confirm.visible
    val bannerText = holdText(state.banner, bannerVisible)
    AnimatedVisibility(
      bannerVisible,
      Modifier.align(Alignment.BottomCenter),
      enter = fadeIn(tween(180)) + slideInVertically(tween(240)) { it / 2 },
      exit = fadeOut(tween(220)),
    ) { bannerBody(bannerText, toastBottom, toastVisible) }
    overlay(aboutOpen.value) { aboutSheet(aboutOpen) }
    overlay(confirm.visible) { confirmDialog(vm, confirm) }
    AnimatedVisibility(state.status.busy, enter = fadeIn(tween(400)), exit = fadeOut(tween(340))) { loadingBody(vm) }
    val alert = state.status.alert
    // Tiene l'ultimo avviso mentre l'overlay si chiude.
    val lastAlert = remember { mutableStateOf(alert) }
    // Assigned only for a non-null alert, so a null never overwrites the last one the closing
    // overlay shows.
    if (alert != null) lastAlert.value = alert
    overlay(alert != null) { alertBody(lastAlert, vm) }
    drawer(menuOpen.value) { menuBody(vm, menuOpen, state) }
    // Back is intercepted only while busy, confirming or showing a detail; otherwise it passes to
    // the next handler, including when only menu, settings, about or picker are open.
    BackHandler(state.status.busy || confirm.visible || state.status.detail.isNotBlank()) { handleBack(vm, state, confirm) }
  }
}

/**
 * Error row in the shared row card, without chevron or accent.
 */
@Composable fun errorRow(busy: Boolean, error: String, onClick: () -> Unit) {
  val e = LocalEras.current
  lineRow(onClick) { errorRowBody(busy, e, error) }
}

@Composable fun sheetScrim(onDismiss: () -> Unit) {
  val e = LocalEras.current
  // The whole scrim dismisses on tap, with no ripple.
  Box(
    Modifier.fillMaxSize().background(e.scrim, RectangleShape)
      .clickable(remember { MutableInteractionSource() }, null, onClick = onDismiss),
  ) {
    // visible starts false and flips after the first composition, so the sheet slides up from its
    // full height over 320 ms while fading in.
    var visible by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { visible = true }
    AnimatedVisibility(
      visible,
      Modifier.align(Alignment.BottomCenter),
      enter = slideInVertically(tween(320, easing = FastOutSlowInEasing)) { it } + fadeIn(tween(240)),
      exit = slideOutVertically(tween(220)) { it } + fadeOut(tween(180)),
    ) { sheetBody(e, onDismiss) }
  }
}

/**
 * Place row in the shared row card, without chevron.
 */
@Composable fun placeRow(p: Place, onClick: () -> Unit) {
  val e = LocalEras.current
  lineRow(onClick) { placeRowBody(p, e) }
}

@Composable fun verticalRule(color: Color) {
  // A 1 dp line as tall as the height the parent allows.
  Box(Modifier.width(1.dp).fillMaxHeight().background(color, RectangleShape))
}

/**
 * Row card whose content comes entirely from moreRowBody.
 */
@Composable fun moreRow(onClick: () -> Unit) {
  val e = LocalEras.current
  lineRow(onClick) { moreRowBody(e) }
}

@Composable fun iconAction(icon: ImageVector, description: String, tint: Color, onClick: () -> Unit, modifier: Modifier) {
  // The caller's modifier comes first; the offset then moves the whole TouchTarget.min circle 12
  // dp toward the end without changing its layout size, so neighbours keep their places.
  Box(
    modifier.offset(x = 12.dp).size(TouchTarget.min).clip(CircleShape).clickable(role = Role.Button, onClick = onClick),
    contentAlignment = Alignment.Center,
  ) {
    Icon(icon, description, Modifier.size(IconSizes.medium), tint = tint)
  }
}

@Composable fun doneMark(modifier: Modifier = Modifier) {
  Box(modifier.size(24.dp), contentAlignment = Alignment.Center) {
    // A null description makes the mark decorative for accessibility services.
    Icon(Icons.Rounded.CheckCircle, null, Modifier.size(IconSizes.medium), tint = Palette.ok)
  }
}

/**
 * Differs from runRow only by the chevron and by passing 1 instead of 0 to runRowBody.
 */
@Composable fun runLinkRow(r: Run, onClick: () -> Unit) {
  val e = LocalEras.current
  lineRow(onClick, chevron = true) { runRowBody(r, e, 1) }
}

@Composable fun lineKindTabs(selected: Int, extraCount: Int, urbanCount: Int, onSelect: (Int) -> Unit) {
  // Index 0 is the first label and 1 the second; counts line up with the labels in the same order.
  segmentedControl(listOf("Extraurbane", "Urbane"), selected, onSelect, counts = listOf(extraCount, urbanCount))
}

@Composable fun skeletonRow(index: Int) {
  val e = LocalEras.current
  val dark = e.isDark
  // Dark mode shimmers white at 6% to 12% alpha, light mode the primary colour at 8% to 16%.
  val base = if (dark) Color.White.copy(alpha = 0.06f) else e.primary.copy(alpha = 0.08f)
  val highlight = if (dark) Color.White.copy(alpha = 0.12f) else e.primary.copy(alpha = 0.16f)
  // sweep goes linearly from 0 to 1 every 1600 ms and repeats. With the index offset, row 4 at
  // sweep 0.5 has phase (1.333 + 0.5) % 1 = 0.833.
  val sweep by rememberInfiniteTransition("skel").animateFloat(
    0f, 1f, infiniteRepeatable(tween(1600, easing = LinearEasing)), label = "skelW",
  )
  // Le righe partono sfasate di un terzo l'una dall'altra.
  val phase = (index / 3f + sweep) % 1f
  Surface(
    Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(Radii.card),
    color = if (dark) e.surface else Color.White,
    border = BorderStroke(1.dp, if (dark) e.stroke else Palette.hairline),
  ) {
    // The skeleton row: an icon block and two text lines in the sweep's colours.
    val row = remember(phase, base, highlight) { RouteSummary(phase, base.value.toLong(), highlight.value.toLong()) }
    // phase changes on every frame of the sweep, so the remember key changes and the row is
    // rebuilt each frame; colours are passed as their packed Long values.
    row(androidx.compose.runtime.currentComposer, 0)
  }
}

/** Colore del riflesso nel punto [at] quando la passata è a [phase]. */
fun shimmerColor(phase: Float, base: Color, highlight: Color, at: Float): Color =
  lerp(base, highlight, 1f - (abs(phase - at) / 0.35f).coerceIn(0f, 1f))

@Composable fun timeColumn(dep: String, arr: String, muted: Boolean, trailing: @Composable ColumnScope.() -> Unit = {}) {
  val e = LocalEras.current
  val measurer = rememberTextMeasurer()
  val density = LocalDensity.current
  // Larghezza fissa, misurata sull'orario più largo possibile.
  val columnWidth = remember(measurer, density) {
    // Digit 8 at both positions gives the widest time; the wider of the bare time and the
    // arrow-prefixed arrival is used.
    val px = max(
      measurer.measure("88:88", TextStyles.timeStyle).size.width,
      measurer.measure("\u2192 88:88", TextStyles.labelStyle).size.width,
    )
    (ceil(px / density.density) + 1).dp.coerceAtLeast(64.dp)
  }
  // The fixed width keeps times aligned from row to row, whatever the actual digits are.
  Column(Modifier.width(columnWidth)) {
    Text(
      if (dep.isBlank()) "\u2014" else dep,
      color = if (muted) e.mist else e.primary,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      style = TextStyles.timeStyle,
    )
    // The arrival line is left out entirely when blank; trailing content always follows.
    if (arr.isNotBlank()) {
      Text("\u2192 " + arr, color = e.mist, overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyles.labelStyle)
    }
    trailing()
  }
}

@Composable fun turnoHeader(t: Turno, note: String?, prep: PrepState, onRetry: () -> Unit) {
  val e = LocalEras.current
  Column {
    // Only runs for which isCorsa holds are counted, with singular wording for exactly one.
    val count = t.runs.count { it.isCorsa() }
    sectionHeader(
      dayLabel(t.date),
      if (count == 1) "1 corsa" else "$count corse",
      trailing = if (t.resolving) { { resolvingIndicator(e) } } else null,
    )
    // A null note adds no line; a note of any length is cut to one line.
    if (note != null) {
      Text(
        note, Modifier.padding(top = 4.dp, bottom = 4.dp), color = e.primary,
        overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyles.captionStyle,
      )
    }
    val phase = prep.phase
    val total = prep.total
    val done = prep.done
    val blocker = prep.blocker
    // The offline-preparation line appears only when phase is non-empty.
    if (phase.isNotEmpty()) {
      val tappable = phase == "partial"
      // First match wins: full disk, then waiting for Wi-Fi, then a percent from 0 to 99; 100 or a
      // negative percent adds nothing.
      val mapNote = when {
        blocker == "disk" -> " \u00b7 mappa: memoria piena"
        blocker == "wifi" -> " \u00b7 mappa col Wi\u2011Fi"
        prep.mapPercent in 0 until 100 -> " \u00b7 mappa " + prep.mapPercent + "%"
        else -> ""
      }
      // Shown only while voice work is incomplete, for example " · voce 3/5".
      val voiceNote = if (prep.voiceTotal > 0 && prep.voiceDone < prep.voiceTotal) {
        " \u00b7 voce " + prep.voiceDone + "/" + prep.voiceTotal
      } else ""
      // Any phase besides ready, work and partial, nonet included, shows the connect prompt.
      val label = when (phase) {
        "ready" -> "Pronto senza rete" + voiceNote + mapNote
        "work" -> "Preparo il turno senza rete\u2026 " + done + "/" + total
        "partial" -> {
          // Quante corse e quanti trasferimenti mancano ancora.
          val failed = prep.failed
          // Example: total 10, done 7 and failed [4, 9] give missing = max(2, 3) = 3.
          val missing = max(failed.size, total - done)
          // Failed numbers are matched to runs by n and counted as transfers, capped at missing;
          // with run 9 a transfer, transfers is 1 and corse 2, giving "Senza rete mancano 2 corse
          // e il trasferimento · Riprova".
          val transfers = failed.count { n -> t.runs.firstOrNull { it.n == n }?.isTransfer() == true }.coerceAtMost(missing)
          val corse = missing - transfers
          val parts = listOf(
            if (corse <= 0) "" else if (corse != 1) "$corse corse" else "1 corsa",
            if (transfers <= 0) "" else if (transfers == 1) "il trasferimento" else "$transfers trasferimenti",
          ).filter { it.isNotEmpty() }.joinToString(" e ")
          "Senza rete " +
            (if (parts.isNotEmpty()) (if (if (corse > 0) corse == 1 else transfers == 1) "manca " else "mancano ") + parts else "") +
            " \u00b7 Riprova"
        }
        else -> "Collegati alla rete per preparare il turno"
      }
      // Every phase other than ready and nonet, work included, uses the download icon.
      val icon = when (phase) {
        "ready" -> Icons.Rounded.CloudDone
        "nonet" -> Icons.Rounded.CloudOff
        else -> Icons.Rounded.CloudDownload
      }
      val tint = when (phase) {
        "ready" -> e.primary
        "nonet", "partial" -> e.warn
        else -> e.mist
      }
      // Only the partial phase is tappable: it gets a 48 dp minimum height, a rounded ripple and
      // onRetry; the other phases take 28 dp with no click.
      Row(
        Modifier.fillMaxWidth().heightIn(min = if (tappable) 48.dp else 28.dp)
          .then(if (tappable) Modifier.clip(RoundedCornerShape(Radii.small)).clickable(onClick = onRetry) else Modifier)
          .padding(bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Icon(icon, null, Modifier.size(IconSizes.small), tint = tint)
        Spacer(Modifier.width(8.dp))
        Text(label, color = tint, overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyles.captionStyle)
      }
    }
  }
}

@Composable fun turnoRunRow(
  run: TurnoRun,
  current: Boolean,
  done: Boolean,
  skipped: Boolean,
  showTime: Boolean,
  isLast: Boolean,
  note: String?,
  onSkip: () -> Unit,
  onClick: () -> Unit,
) {
  val e = LocalEras.current
  val view = LocalView.current
  val transfer = run.isTransfer()
  // A transfer counts as planned only with a non-blank planId.
  val planned = transfer && !run.planId.isNullOrBlank()
  // Riga spenta: fatta, saltata o trasferimento senza piano.
  val dim = done || (transfer && !planned) || skipped
  // The current run gets the accent border; all other flags go to turnoRunBody.
  lineRow(onClick, chevron = true, accent = current) {
    turnoRunBody(run, dim, current, e, planned, transfer, skipped, view, onSkip, done, note, showTime, isLast)
  }
}

@Composable fun pinnedBar(onClick: () -> Unit) {
  val e = LocalEras.current
  val dark = e.isDark
  Surface(
    Modifier.fillMaxWidth().semantics { isTraversalGroup = true },
    shape = RoundedCornerShape(Radii.card),
    color = if (dark) e.barSurface else Palette.bar,
    shadowElevation = if (!dark) 6.dp else 0.dp,
    border = if (dark) BorderStroke(1.dp, e.stroke) else null,
  ) { pinnedBarBody(e, onClick) }
}

@Composable fun updateNotice(u: UpdateInfo, onPrimary: () -> Unit, onLater: () -> Unit) {
  val version = u.version
  val reason = u.error
  val phase = u.state
  val view = LocalView.current
  // Only the error phase gives the card its alert styling.
  val failed = phase == "error"
  // Any phase not listed, including an empty one, is treated as a new version on offer.
  val title = when (phase) {
    "downloading" -> "Scarico\u2026 " + u.progress + "%"
    "perm" -> "Serve il tuo permesso"
    "error" -> "Aggiornamento non riuscito"
    "ready" -> "Versione $version pronta"
    else -> "Nuova versione $version"
  }
  // For blocked installs, the text depends on Build.MANUFACTURER being one name, ignoring case and
  // surrounding spaces. Space errors show at least 1 MB. The default body joins the first two
  // notes with a middle dot and falls back to a stock sentence when they are blank or missing.
  val body = when (phase) {
    "downloading" -> "Puoi usare l'app. Se avvii una guida, il download si ferma e riprende dopo da qui."
    "perm" -> "Una volta sola: attiva l'interruttore che si apre, poi torna qui."
    "error" -> when (reason) {
      "conflict" -> "Questa versione va installata a mano: disinstalla l'app e scaricala dal sito."
      "blocked" -> if (Build.MANUFACTURER?.trim().equals("samsung", ignoreCase = true)) {
        "Samsung blocca l'installazione: disattiva \u00abBlocco automatico\u00bb e riprova."
      } else {
        "Il telefono blocca l'installazione: consenti le app da fonti sconosciute e riprova."
      }
      "bad" -> "Il file scaricato non era quello giusto: riprova, lo riscarico."
      "old" -> "Questa versione richiede un Android pi\u00f9 recente."
      "space" -> "Memoria piena: libera " + u.neededMb.coerceAtLeast(1) + " MB e riprova."
      "install" -> "Android non ha installato l'aggiornamento: riprova."
      else -> "Connessione persa: il download riprende da dove era."
    }
    "ready" -> "L'app si chiude per qualche secondo e si aggiorna, poi riaprila. La prima volta Android chiede conferma."
    else -> u.notes.take(2).joinToString(" \u00b7 ").ifBlank { "Migliorie e correzioni." }
  }
  // Errors that retrying cannot fix get an acknowledgement label; blocked offers install again;
  // other errors offer a retry.
  val action = when (phase) {
    "perm" -> "Consenti gli aggiornamenti"
    "ready" -> "Installa"
    "error" -> when (reason) {
      "conflict", "old" -> "Ho capito"
      "blocked" -> "Installa"
      else -> "Riprova"
    }
    else -> "Aggiorna"
  }
  // Errori che non si risolvono riprovando.
  val acknowledgeOnly = failed && (reason == "conflict" || reason == "old")
  // Only a downloading card has a tap handler, which passes this info to cancelUpdateDownload.
  val onTap: (() -> Unit)? = if (phase == "downloading") { { cancelUpdateDownload(u) } } else null
  noticeCard(Icons.Rounded.SystemUpdate, "AGGIORNAMENTO", title, body, alert = failed, onTap = onTap) {
    updateActions(action, view, onPrimary, acknowledgeOnly, onLater)
  }
}

/**
 * Run row in the shared row card, without chevron.
 */
@Composable fun runRow(r: Run, onClick: () -> Unit) {
  val e = LocalEras.current
  lineRow(onClick) { runRowBody(r, e, 0) }
}

/** Vero se il capolinea è vuoto o è la stazione di partenza. */
fun isDepotBoard(board: String): Boolean {
  // Lowercased with Locale.ROOT, so the match ignores case; a blank board, or one that contains
  // either fixed word anywhere, counts as the depot.
  val s = board.lowercase(Locale.ROOT)
  return s.isBlank() || s.contains("brescia") || s.contains("autostazione")
}
