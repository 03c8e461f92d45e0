/*
 * Completes an owning QueryMode animation when it ends, by kind. Kind 0 ends a hide: it resets any
 * content translation, hides the container, clears currentAnimation, runs a deferred
 * finishActionMode left by ActionModeWrapper.finish, and requests insets again. Any other kind
 * only clears currentAnimation and requests a layout pass.
 */
package app.receiver;

import android.view.View;

import animation.AnimatorListenerBase;

import bridge.ThreadCounter;

import recompose.Binding;

import java.util.WeakHashMap;

public final class PopupHideTask extends AnimatorListenerBase {
    public final int kind;
    public final QueryMode owner;

    public PopupHideTask(QueryMode queryMode, int i) {
        this.kind = i;
        this.owner = queryMode;
    }

    @Override
    public final void onEnd() {
        switch (this.kind) {
            case 0:
                // Translations are reset only when content animations are on and a content view
                // exists.
                if (this.owner.contentAnimations) {
                    View view = this.owner.contentView;
                    if (view != null) {
                        view.setTranslationY(0.0f);
                        this.owner.container.setTranslationY(0.0f);
                    }
                }
                // 8 is View.GONE, so the hidden container no longer takes up layout space.
                this.owner.container.setVisibility(8);
                this.owner.container.setTransitioning(false);
                QueryMode queryMode = this.owner;
                queryMode.currentAnimation = null;
                Binding binding = queryMode.pendingCallback;
                // The Binding and mode are parked here only by a deferred
                // ActionModeWrapper.finish; both are cleared after the call so it runs once.
                if (binding != null) {
                    binding.finishActionMode(queryMode.pendingMode);
                    this.owner.pendingMode = null;
                    this.owner.pendingCallback = null;
                }
                QueryMode queryMode2 = this.owner;
                View view2 = queryMode2.overlayLayout;
                if (view2 != null) {
                    // Reading this field makes sure ThreadCounter is initialized.
                    WeakHashMap weakHashMap = ThreadCounter.registry;
                    view2.requestApplyInsets();
                }
                break;
            default:
                QueryMode queryMode3 = this.owner;
                queryMode3.currentAnimation = null;
                queryMode3.container.requestLayout();
                break;
        }
    }
}
