package app.drive

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.theme.TextStyles
import app.ui.exitTween
import app.ui.standardTween
import app.ui2.MapContent
import app.ui2.OnboardingScreens
import app.ui2.mainScreen
import it.arriva.pilot.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** How long the splash step stays before the setup goes on. */
const val SPLASH_MS = 1_200L

/**
 * Shows the screen of step: the setup steps cross-fade into each other; when setup was already done
 * (skipToHome) home comes without a transition. Each setup step writes its outcome to the store and
 * to the setup state, which moves NavHost on to the next step.
 */
@Composable
fun StepHost(
    step: NavStep,
    vm: GuideViewModel,
    state: MapUiState,
    skipToHome: Boolean,
    requestLocation: () -> Unit,
) {
    if (skipToHome) {
        StepContent(step, vm, requestLocation)
        return
    }
    AnimatedContent(
        targetState = step,
        transitionSpec = { fadeIn(standardTween(220)) togetherWith fadeOut(exitTween(90)) },
        label = "step",
    ) { shown ->
        StepContent(shown, vm, requestLocation)
    }
}

@Composable
private fun StepContent(step: NavStep, vm: GuideViewModel, requestLocation: () -> Unit) {
    when (step) {
        NavStep.SPLASH -> SplashStep {
            vm.updateState { copy(setup = setup.copy(splashSeen = true)) }
        }
        NavStep.ONBOARD -> OnboardingScreens.IntroPages {
            vm.store.onboardingDone = true
            // The intro already tells what is new: the release notes of this version are seen
            // (same version number as DriveActions kinds 7 and 10).
            vm.store.lastSeenVer = 114
            vm.updateState { copy(setup = setup.copy(onboarded = true)) }
        }
        NavStep.WELCOME -> OnboardingScreens.PinStepSheet { matricola, pin ->
            val store = vm.store
            store.saveMatricolaEdit(matricola, System.currentTimeMillis())
            store.savePin(pin)
            // Matricola and PIN took the place of the driver's name: the matricola is the name the
            // setup keeps.
            store.driverName = matricola
            vm.updateState {
                copy(
                    setup = setup.copy(displayName = matricola),
                    session = session.copy(matricola = matricola, pin = pin),
                )
            }
        }
        // "Attiva posizione e notifiche" asks for the location, then ActionRunner kind 0 records the consent.
        NavStep.CONSENT -> OnboardingScreens.PermissionStep(
            onAllow = remember(vm, requestLocation) { ActionRunner(requestLocation, vm, 0) } as () -> Unit,
            onLater = { vm.acceptConsent() },
        )
        // Home is ComposeLambda's READY screen, the map its READY2 one.
        NavStep.HOME -> mainScreen(vm)
        NavStep.MAP -> MapContent(vm)
    }
}

/** The app's name on its brand colour, while the app gets ready; then onDone. */
@Composable
private fun SplashStep(onDone: () -> Unit) {
    LaunchedEffect(Unit) {
        // Timed on the main thread's clock, the one the frames follow: the composition's own
        // dispatcher has no timer, so a bare delay would wait on the coroutines' timer thread.
        withContext(Dispatchers.Main) { delay(SPLASH_MS) }
        onDone()
    }
    Box(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(R.string.app_name),
            style = TextStyles.headlineLarge,
            color = MaterialTheme.colorScheme.onPrimary,
        )
    }
}
