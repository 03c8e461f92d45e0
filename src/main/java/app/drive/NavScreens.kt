/*
 * Runs the app's Compose root and its setup, home and map screens. AppRoot creates the
 * GuideViewModel, loads and watches the stored theme mode, and derives a navigating flag from the
 * journey phase. That flag drives the notification update, keep-screen-on and the map colour
 * override. NavHost picks one NavStep from the setup flags and phase, then hands it to StepHost
 * under a shared DialogTracker. NotificationPermissionBanner and notificationsBlocked decide when
 * to prompt the user to re-enable notifications.
 */
package app.drive

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.AppTheme
import app.theme.ThemeMode
import app.ui.DialogTracker
import app.ui.LocalDialogTracker
import app.ui.exitTween
import app.ui.standardTween
import it.arriva.pilot.data.Store
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Steps that belong to the first-run setup flow. */
val SetupSteps = setOf(NavStep.SPLASH, NavStep.ONBOARD, NavStep.WELCOME, NavStep.CONSENT)

/**
 * A symmetric ease-in-out curve: the two control points mirror each other about the midpoint.
 */
val EasingStandard = CubicBezierEasing(0.37f, 0f, 0.63f, 1f)

/** Swallows every pointer event so touches don't reach what lies beneath. */
val TouchBlocker: Modifier = Modifier.pointerInput(Unit) {
    // The loop never returns by itself. It ends only when the pointerInput coroutine is cancelled,
    // which happens when the modifier leaves the composition; the Unit key means it never
    // restarts.
    awaitPointerEventScope {
        while (true) {
            awaitPointerEvent().changes.forEach { it.consume() }
        }
    }
}

val EasingDecelerate = CubicBezierEasing(0.2f, 0f, 0f, 1f)

@Composable
fun NavHost(vm: GuideViewModel) {
    val state by vm.state.collectAsState()
    // The result callback is empty, so the grant outcome is not read here.
    val locationLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }
    val requestLocation: () -> Unit = {
        locationLauncher.launch(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        )
    }
    val mapRequested by vm.mapRequested.collectAsState()
    // Setup finished, journey still at home and no map asked for: go straight home.
    val skipToHome = state.setup.splashSeen && state.setup.onboarded && !state.setup.displayName.isBlank() &&
            state.setup.consented && state.phase == JourneyPhase.HOME && !mapRequested
    // Checks run in order and the first unmet setup flag wins. With splashSeen true and onboarded
    // false, the step is ONBOARD whatever the name. Once setup is complete, HOME needs the HOME
    // phase and no map request; anything else gives MAP.
    val step = when {
        skipToHome -> NavStep.HOME
        !state.setup.splashSeen -> NavStep.SPLASH
        !state.setup.onboarded -> NavStep.ONBOARD
        state.setup.displayName.isBlank() -> NavStep.WELCOME
        !state.setup.consented -> NavStep.CONSENT
        state.phase == JourneyPhase.HOME && !mapRequested -> NavStep.HOME
        else -> NavStep.MAP
    }
    // Logs only when one of the keys changes, not on every recomposition.
    LaunchedEffect(step, state.phase, skipToHome) {
        Log.d("NavHost", "step=$step skipToHome=$skipToHome phase=${state.phase}")
    }
    // Remembered so one tracker survives recompositions; the banner reads its open set through
    // LocalDialogTracker.
    val dialogTracker = remember { DialogTracker() }
    CompositionLocalProvider(LocalDialogTracker provides dialogTracker) {
        StepHost(step, vm, state, skipToHome, requestLocation)
    }
}

@Composable
fun AppRoot() {
    val vm: GuideViewModel = viewModel()
    val stateFlow = vm.state
    val context = LocalContext.current
    val view = LocalView.current
    val store = remember { Store(context) }
    // An unknown stored name makes valueOf throw, and the code then falls back to GIORNO.
    val themeMode = remember {
        mutableStateOf(runCatching { ThemeMode.valueOf(store.themeMode) }.getOrDefault(ThemeMode.GIORNO))
    }
    // Subscribes once per composition and unsubscribes on leave, so the callback stops writing to
    // this state afterwards.
    DisposableEffect(Unit) {
        val unsubscribe = store.observeThemeMode { mode ->
            themeMode.value = runCatching { ThemeMode.valueOf(mode) }.getOrDefault(ThemeMode.GIORNO)
        }
        onDispose { unsubscribe() }
    }
    // distinctUntilChanged lets the effects below restart only when the flag flips, not on every
    // state emission; the value is false until the first collection.
    val navigating = remember(vm) {
        stateFlow.map { it.phase != JourneyPhase.HOME }.distinctUntilChanged()
    }.collectAsState(false)
    LaunchedEffect(navigating.value) {
        NavNotifications.update(context, navigating.value)
    }
    LaunchedEffect(navigating.value) {
        view.keepScreenOn = navigating.value
    }
    val themeOverride = remember { mutableStateOf(ThemeOverride(null, 0L)) }
    // While navigating, every mapColors emission becomes the override, stamped with the current
    // time. When the flag flips, the effect is cancelled, which ends the collect, and the else
    // branch clears the override.
    LaunchedEffect(navigating.value) {
        if (navigating.value) {
            vm.mapColors.collect { themeOverride.value = ThemeOverride(it, System.currentTimeMillis()) }
        } else {
            themeOverride.value = ThemeOverride(null, 0L)
        }
    }
    val mode = themeMode.value
    val override = themeOverride.value.colors
    val splashPending = remember(vm) {
        stateFlow.map { !it.setup.splashSeen }.distinctUntilChanged()
    }.collectAsState(!stateFlow.value.setup.splashSeen)
    val setup = stateFlow.value.setup
    // True while any of the four setup conditions that NavHost checks before HOME or MAP is still
    // unmet.
    val inSetup = remember(vm) {
        stateFlow.map {
            !it.setup.splashSeen || !it.setup.onboarded || it.setup.displayName.isBlank() || !it.setup.consented
        }.distinctUntilChanged()
    }.collectAsState(
        !setup.splashSeen || !setup.onboarded || setup.displayName.isBlank() || !setup.consented
    ).value
    LaunchedEffect(false, splashPending.value, inSetup) {
        vm.onChromeChanged(view, splashPending.value, inSetup)
    }
    AppTheme(mode = mode, override = override) {
        NavHost(vm)
    }
}

@Composable
fun NotificationPermissionBanner(
    enabled: Boolean,
    covered: Boolean,
    isSnoozed: () -> Boolean,
    modifier: Modifier,
) {
    val context = LocalContext.current
    val view = LocalView.current
    // Starts false, so the banner stays hidden until the first check runs, either in the
    // permission callback or on ON_RESUME.
    val blocked = remember { mutableStateOf(false) }
    val dismissed = remember { mutableStateOf(false) }
    val snoozed = remember { mutableStateOf(false) }
    // isSnoozed is read once on first composition; later changes are not picked up here.
    LaunchedEffect(Unit) {
        snoozed.value = isSnoozed()
    }
    val asked = remember { mutableStateOf(false) }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        asked.value = true
        blocked.value = notificationsBlocked(context)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-check the notification state each time the screen comes back to the front.
    DisposableEffect(lifecycleOwner, enabled) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && enabled) {
                blocked.value = notificationsBlocked(context)
                // A dismissal is cleared only once notifications work again, so the banner can
                // reappear if they are blocked later.
                if (!blocked.value) dismissed.value = false
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Any open dialog hides the banner.
    val dialogsOpen = LocalDialogTracker.current.open.size > 0
    val visible = enabled && blocked.value && !dismissed.value && !dialogsOpen && !covered && !snoozed.value
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(standardTween(150)) + slideInVertically(standardTween(400)) { it },
        exit = fadeOut(exitTween(75)),
    ) {
        NotificationBannerCard(view, context, permissionLauncher, asked, dismissed)
    }
}

/** True when the "nav" notification channel exists and is switched off. */
fun isNavChannelMuted(context: Context): Boolean =
    runCatching {
        // Any exception from this block yields false, and a missing channel also counts as not
        // muted.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = manager.getNotificationChannel("nav")
        channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE
    }.getOrDefault(false)

fun notificationsBlocked(context: Context): Boolean {
    // On API 33 and above, a missing runtime permission is checked first. Below that there is no
    // such permission, so the app-wide switch and then the channel decide.
    if (Build.VERSION.SDK_INT >= 33 &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    ) {
        return true
    }
    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
        return true
    }
    return isNavChannelMuted(context)
}
