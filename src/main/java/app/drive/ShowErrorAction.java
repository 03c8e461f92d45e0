/*
 * Two callbacks on one class, chosen by the constructor used. Kind 0 picks a user message from
 * expiry, retryability and connectivity, and shows it. It then either clears the busy flag and
 * raises an error overlay, when retryable, or dispatches a MessageEvent. Kind 1 returns a Boolean
 * that is true only when not retryable and the UI phase is neither HOME nor PREVIEW.
 */
package app.drive;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;
import events.MessageEvent;
import network.Connectivity;

// Kind 0 reports a failed run load; kind 1 tells whether the error view applies.
public final class ShowErrorAction implements Function0 {
    public final int kind;
    public final DriveViewModel viewModel;
    public final boolean retryable;

    public ShowErrorAction(DriveViewModel viewModel, boolean retryable) {
        this.kind = 0;
        this.viewModel = viewModel;
        this.retryable = retryable;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    DriveViewModel viewModel = this.viewModel;
                    boolean expired = viewModel.expired;
                    boolean online = Connectivity.isOnline(viewModel.getContext());
                    boolean retryable = this.retryable;
                    String message;
                    // The checks run in order, so an expired run wins over connectivity. Offline
                    // and retryable gives the "riprova più tardi" text, offline and not retryable
                    // the "non è scaricata" text, and online and not expired the generic error.
                    if (expired) {
                        message = "Corsa scaduta: rifai la ricerca.";
                    } else if (retryable && !online) {
                        message = "Senza rete: riprova pi\u00f9 tardi";
                    } else if (!online) {
                        message = "Senza rete: questa corsa non \u00e8 scaricata sul telefono.";
                    } else {
                        message = "Errore nel caricamento della corsa. Riprova.";
                    }
                    viewModel.showMessage(message);
                    // Retryable failures stay on screen as an OverlayState with busy cleared; the
                    // others are dispatched once as a MessageEvent carrying the same text.
                    if (retryable) {
                        MutableStateFlow state = viewModel.mutableUiState;
                        MapUiState value = (MapUiState) state.getValue();
                        state.setValue(HomeStateKt.notBusy(value));
                        MutableStateFlow errorState = viewModel.errorState;
                        errorState.setValue(new OverlayState(message));
                    } else {
                        viewModel.dispatch(new MessageEvent(message, 20));
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    MutableStateFlow cameraMovedOnUserRequest = this.viewModel.mutableUiState;
                    // Returns a Boolean through the Object type; for example, when retryable is
                    // true the result is false whatever the phase.
                    return !this.retryable && ((MapUiState) cameraMovedOnUserRequest.getValue()).getPhase() != JourneyPhase.HOME
                            && ((MapUiState) cameraMovedOnUserRequest.getValue()).getPhase() != JourneyPhase.PREVIEW;
                }
        }
    }

    public ShowErrorAction(boolean retryable, DriveViewModel viewModel) {
        this.kind = 1;
        this.retryable = retryable;
        this.viewModel = viewModel;
    }
}
