/*
 * Emits the "Accedi" primary button, whose click handler is a ContentRefreshAction of kind 1 built
 * from the captured states and callbacks and kept across calls unless an input check returns true.
 */
package app.ui2

import b1.*
import android.view.View

class LoginButtonContent(
    val rootView: View,
    val pinState: b1.k1_2<String>,
    val matricolaState: b1.k1_2<Boolean>,
    val pinFieldState: b1.k1_2<String>,
    val onLogin: (String, String) -> Unit,
    val navigator: t.b_2<*, *>,
    val session: u9.z_2,
    val authState: w1.l_2,
    val enabled: Boolean,
    val loading: Boolean,
) : (b0.g0_2, b1.n0_2, Int) -> Unit {

    override fun invoke(scope: b0.g0_2, composer: b1.n0_2, changed: Int) {
        if (composer.S(changed and 1, (changed and 17) != 16)) {
            // captureLambda is true when any of the eight g, h or f checks returns true;
            // matricolaState and pinFieldState reach the action but are never checked, so changing
            // only them never causes a rebuild.
            val captureLambda = composer.g(enabled) or
                composer.g(loading) or
                composer.h(authState) or
                composer.h(rootView) or
                composer.f(onLogin) or
                composer.f(pinState) or
                composer.h(session) or
                composer.h(navigator)
            val existing = composer.P()
            // A new action is built and handed to m0 when that flag is set or when P returns the
            // sentinel b1.n_2.a; otherwise the object from P is reused.
            val refreshAction = if (captureLambda || existing == b1.n_2.a) {
                val lambda = ContentRefreshAction(
                    enabled = enabled,
                    loading = loading,
                    authState = authState,
                    rootView = rootView,
                    onLogin = onLogin,
                    session = session,
                    matricolaState = matricolaState,
                    pinState = pinState,
                    pinFieldState = pinFieldState,
                    navigator = navigator,
                    kind = 1,
                )
                composer.m0(lambda)
                lambda
            } else {
                existing
            }
            OnboardingScreens.primaryButton(
                changed = 6,
                composer = composer,
                onClick = refreshAction as () -> Unit,
                label = "Accedi",
                icon = null,
                loading = false,
            )
        } else {
            composer.V()
        }
    }
}
