/*
 * Zero-argument action that forwards the captured view, three b1.k1_2 states, the content
 * function, the listener, the scope, the scroll state and the two flags to
 * OnboardingScreens.onPinSubmit, then returns u8.a0_2.a. The constructor takes kind last, and
 * invoke switches on it, but every kind leads to the same call.
 */
package app.ui2;

import android.view.View;

public final class ContentRefreshAction
        implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final boolean expanded;
    public final boolean selected;
    public final w1.l_2 scrollState;
    public final View view;
    public final kotlin.jvm.functions.Function2 content;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final b1.k1_2 headerState;
    public final b1.k1_2 bodyState;
    public final b1.k1_2 footerState;
    public final t.b_2 listener;

    public ContentRefreshAction(
            boolean expanded,
            boolean selected,
            w1.l_2 scrollState,
            View view,
            kotlin.jvm.functions.Function2 content,
            kotlinx.coroutines.CoroutineScope scope,
            b1.k1_2 headerState,
            b1.k1_2 bodyState,
            b1.k1_2 footerState,
            t.b_2 listener,
            int i) {
        this.kind = i;
        this.expanded = expanded;
        this.selected = selected;
        this.scrollState = scrollState;
        this.view = view;
        this.content = content;
        this.scope = scope;
        this.headerState = headerState;
        this.bodyState = bodyState;
        this.footerState = footerState;
        this.listener = listener;
    }

    /**
     * onPinSubmit takes its arguments in an order that differs from the constructor's: view first,
     * the two booleans last. Keep that order when editing either call.
     */
    @Override
    public final Object invoke() {
        // Case 0 and default are the same, so any kind value gives the same behavior.
        switch (this.kind) {
            case 0:
                OnboardingScreens.onPinSubmit(
                        this.view,
                        this.headerState,
                        this.bodyState,
                        this.footerState,
                        this.content
                        ,
                        this.listener,
                        this.scope,
                        this.scrollState,
                        this.expanded,
                        this.selected
                );
                break;
            default:

                OnboardingScreens.onPinSubmit(
                        this.view,
                        this.headerState,
                        this.bodyState,
                        this.footerState,
                        this.content
                        ,
                        this.listener,
                        this.scope,
                        this.scrollState,
                        this.expanded,
                        this.selected
                );
                break;
        }
        return u8.a0_2.a;
    }
}
