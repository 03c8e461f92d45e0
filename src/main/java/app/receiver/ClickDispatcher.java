/*
 * Handles a view click according to the kind set at construction. Kind 0 treats the target as a
 * DialogController, kind 1 as an action mode to finish, and any other value as a Toolbar whose
 * expanded action view is collapsed. The target is cast on every click, so the kind and the target
 * type must match or a ClassCastException follows.
 */
package app.receiver;

import actions.ActionModeBase;

import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import controls.ExpandedMenuPresenter;

import menu.MenuEntry;

// Click handler for dialog buttons, action mode closing and toolbar collapsing, chosen by kind.
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Message secondMessage;
        Message firstMessage;
        switch (this.kind) {
            case 0:
                DialogController controller = (DialogController) this.target;
                Message message = null;
                // Picks the message bound to whichever of the three buttons was clicked;
                // Message.obtain(Message) sends a copy, so the stored message can be used again on
                // later clicks.
                if (view != controller.firstButton || (firstMessage = controller.firstButtonMessage) == null) {
                    if (view == controller.secondButton && (secondMessage = controller.secondButtonMessage) != null) {
                        message = Message.obtain(secondMessage);
                    } else {
                        Message thirdMessage = controller.thirdButtonMessage;
                        if (view == controller.thirdButton && thirdMessage != null) {
                            message = Message.obtain(thirdMessage);
                        }
                    }
                } else {
                    message = Message.obtain(firstMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Sent on every kind 0 click, even one that matched no button, with what code 1
                // and the dialog as obj.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                break;
            case 1:
                ((ActionModeBase) this.target).finish();
                break;
            default:
                Toolbar toolbar = (Toolbar) this.target;
                ExpandedMenuPresenter presenter = toolbar.O;
                // Nothing happens when the toolbar has no presenter or the presenter has no
                // expanded item.
                MenuEntry entry = presenter == null ? null : presenter.expandedItem;
                if (entry != null) {
                    entry.collapseActionView();
                }
                break;
        }
    }
}
