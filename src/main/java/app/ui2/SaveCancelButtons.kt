/*
 * Emits an "Annulla" button that calls onCancel directly and a "Salva" action row whose handler is
 * a RouteUpdateAction, both given modifiers from scope.b(true). The save handler is rebuilt and
 * passed to m0 only when one of six f or h checks returns true or when P returns the sentinel
 * b1.n_2.a; otherwise the stored object is reused.
 */
package app.ui2

import b1.*
import b0.b
import android.view.View

class SaveCancelButtons(
    val rootView: View,
    val nameState: b1.k1_2<String>,
    val onSave: b1.k1_2<() -> Unit>,
    val onClose: b1.k1_2<() -> Unit>,
    val onCancel: () -> Unit,
    val onValueChange: (String, b1.n0_2) -> Unit,
    val name: String,
    val uiState: w1.l_2,
) : (b0.e2_2, b1.n0_2, Int) -> Unit {

    override fun invoke(scope: b0.e2_2, composer: b1.n0_2, changed: Int) {
        var changed = changed
        // With bits 1 and 2 both clear, 4 is added if f(scope) returns true and 2 otherwise; for
        // example, changed 0 becomes 4 or 2.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.f(scope)) 4 else 2
        }
        // Under mask 19 only a masked value of 18 leads to V: changed 18 does, while 2, 4 or 19
        // emit both controls.
        if (composer.S(changed and 1, (changed and 19) != 18)) {
            val weighted = scope.b(true)
            CommonComposablesKt.showIconButton(
                label = "Annulla",
                onClick = onCancel,
                modifier = weighted,
                leading = null,
                style = null,
                disableSecondInvocation = false,
                composer = composer,
                changed = 6,
                defaultsChanged = 120,
            )
            // onSave and onClose reach the action without being checked, so replacing only them
            // never rebuilds it.
            val saveLambda = composer.f(nameState) or
                composer.f(name) or
                composer.f(onValueChange) or
                composer.h(uiState) or
                composer.h(rootView) or
                composer.f(onCancel)
            val existing = composer.P()
            val saveAction = if (saveLambda || existing == b1.n_2.a) {
                val lambda = RouteUpdateAction(
                    name,
                    onValueChange,
                    uiState,
                    rootView,
                    onCancel,
                    onSave,
                    nameState,
                    onClose,
                    0,
                )
                composer.m0(lambda)
                lambda
            } else {
                existing
            }
            CommonComposablesKt.showActionRow(
                label = "Salva",
                onClick = saveAction as () -> Unit,
                modifier = scope.b(true),
                style = null,
                accent = false,
                supporting = null,
                enabled = false,
                disableSecondInvocation = 0,
                onDisable = null,
                composer = composer,
                changed = 6,
                defaultsChanged = 504,
            )
        } else {
            composer.V()
        }
    }
}
