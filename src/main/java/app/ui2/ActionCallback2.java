/*
 * Zero-argument callback that acts on a shared state according to mode. Mode 0 clears a selected
 * CodiceVoce or, when nothing is selected, runs the action. Mode 1 stores the action's Boolean
 * result. Any other mode runs the action and then sets the flag on the state.
 */
package app.ui2;

import it.arriva.pilot.data.CodiceVoce;

public final class ActionCallback2 implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 action;
    public final androidx.compose.runtime.MutableState selection;
    public final int mode;

    public ActionCallback2(kotlin.jvm.functions.Function0 action, androidx.compose.runtime.MutableState selection, int mode) {
        this.mode = mode;
        this.action = action;
        this.selection = selection;
    }

    @Override
    public final Object invoke() {
        // Mode 0 casts the state value to CodiceVoce and mode 1 casts the action's result to
        // Boolean, so the state and action passed in must match the chosen mode.
        switch (mode) {
            case 0: {
                // se c'è una voce selezionata la deseleziona, altrimenti esegue l'azione
                CodiceVoce item = (CodiceVoce) selection.getValue();
                if (item != null) {
                    selection.setValue((Object) null);
                } else {
                    action.invoke();
                }
                return u8.a0_2.a;
            }
            case 1: {
                Boolean result = (Boolean) action.invoke();
                // Unboxing throws NullPointerException when the action returns null, and that
                // happens before any value is stored.
                result.booleanValue();
                selection.setValue(result);
                break;
            }
            default: {
                action.invoke();
                AppComponents.setFlag(selection, true);
                break;
            }
        }
        return u8.a0_2.a;
    }
}
