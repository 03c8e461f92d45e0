/*
 * Runs one contextual action mode for a QueryMode owner. It owns a MenuModel that reports back to
 * it, passes title, subtitle and custom-view calls to the owner's contextView, and sends menu item
 * selections to the Binding's delegate. The owner's activeMode field gates invalidate and finish,
 * so calls on a wrapper that is no longer active do nothing. finish either leaves the Binding in
 * the owner's pending fields when deferFinish is set, or ends the mode at once, and then clears
 * the callback so later menu events are ignored.
 */
package app.receiver;

import actions.ActionModeBase;
import actions.ModeCallback;
import actions.ModeMenuInflater;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import controls.OverflowPresenter;

import menu.MenuCallback;
import menu.MenuModel;

import recompose.Binding;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActionModeWrapper extends ActionModeBase implements MenuCallback {
    public Binding callback;
    public final Context context;
    public final MenuModel menu;
    public final QueryMode owner;
    /**
     * Held weakly so this mode does not keep the custom view reachable; it stays null until
     * setCustomView is called.
     */
    public WeakReference customViewRef = null;

    public ActionModeWrapper(QueryMode queryMode, Context context, Binding binding) {
        this.owner = queryMode;
        this.context = context;
        this.callback = binding;
        MenuModel model = new MenuModel(context);
        model.actionFlags = 1;
        this.menu = model;
        // The menu is wired back to this wrapper as its MenuCallback, so item selections and mode
        // changes come back here.
        model.callback = this;
    }

    @Override
    public final void finish() {
        QueryMode queryMode = this.owner;
        // Only the owner's current mode may finish; a second call, after activeMode has been
        // cleared, returns here.
        if (queryMode.activeMode != this) {
            return;
        }
        // With deferFinish set, the mode and its Binding are parked on the owner, and
        // PopupHideTask's kind 0 onEnd later calls finishActionMode with them and clears both.
        if (queryMode.deferFinish) {
            queryMode.pendingMode = this;
            queryMode.pendingCallback = this.callback;
        } else {
            this.callback.finishActionMode(this);
        }
        // Cleared before the owner animates out, so that onModeChange and onItemSelected ignore
        // any events from here on.
        this.callback = null;
        queryMode.animateToMode(false);
        ActionBarContextView actionBarContextView = queryMode.contextView;
        if (actionBarContextView.n_3 == null) {
            actionBarContextView.e();
        }
        queryMode.overlayLayout.setHideOnContentScrollEnabled(queryMode.hideOnContentScroll);
        // Cleared last, which turns invalidate and any repeated finish into no-ops.
        queryMode.activeMode = null;
    }

    @Override
    public final View getCustomView() {
        // Returns null both when no custom view was ever set and when the weakly held view has
        // been collected.
        Reference reference = this.customViewRef;
        if (reference != null) {
            return (View) reference.get();
        }
        return null;
    }

    @Override
    public final MenuModel getMenu() {
        return this.menu;
    }

    @Override
    public final ModeMenuInflater getMenuInflater() {
        return new ModeMenuInflater(this.context);
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.owner.contextView.getSubtitle();
    }

    @Override
    public final void onModeChange(MenuModel menuModel) {
        // Changes after finish has cleared the callback are ignored; otherwise the menu is
        // prepared again and the context view's presenter, if there is one, shows its overflow.
        if (this.callback == null) {
            return;
        }
        invalidate();
        OverflowPresenter presenter = this.owner.contextView.g;
        if (presenter != null) {
            presenter.showOverflow();
        }
    }

    @Override
    public final CharSequence getTitle() {
        return this.owner.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        if (this.owner.activeMode != this) {
            return;
        }
        MenuModel menuModel = this.menu;
        // Updates are held while the callback prepares the menu and are released in finally, so an
        // exception from prepareActionMode still releases them.
        menuModel.holdUpdates();
        try {
            this.callback.prepareActionMode(this, menuModel);
        } finally {
            menuModel.releaseUpdates();
        }
    }

    @Override
    public final boolean onItemSelected(MenuModel menuModel, MenuItem menuItem) {
        Binding binding = this.callback;
        if (binding != null) {
            // The Binding's delegate is cast to ModeCallback; once finish has cleared the
            // callback, every selection returns false.
            return ((ModeCallback) binding.delegate).onItemClicked(this, menuItem);
        }
        return false;
    }

    @Override
    public final boolean isTitleOptional() {
        return this.owner.contextView.v;
    }

    @Override
    public final void setSubtitle(int i) {
        // The resource id is resolved through the owner's context, not through the context this
        // wrapper was built with.
        setSubtitle(this.owner.context.getResources().getString(i));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.owner.contextView.setSubtitle(charSequence);
    }

    @Override
    public final void setTitle(int i) {
        setTitle(this.owner.context.getResources().getString(i));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.owner.contextView.setTitle(charSequence);
    }

    @Override
    public final void setTitleOptionalHint(boolean z) {
        // The hint is stored on the base class and also passed to the context view;
        // isTitleOptional reads the view, not this field.
        this.titleOptionalHint = z;
        this.owner.contextView.setTitleOptional(z);
    }

    @Override
    public final void setCustomView(View view) {
        this.owner.contextView.setCustomView(view);
        // Each call replaces any earlier weak reference with a new one.
        this.customViewRef = new WeakReference<>(view);
    }
}
