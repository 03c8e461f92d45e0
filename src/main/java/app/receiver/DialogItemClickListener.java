/*
 * Forwards a list item click to the dialog parameters' item listener with the clicked position,
 * then dismisses the dialog unless stayOpen is set.
 */
package app.receiver;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final DialogParams builder;
    public final DialogController dialog;

    public DialogItemClickListener(DialogParams params, DialogController controller) {
        this.builder = params;
        this.dialog = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int i, long j) {
        DialogParams params = this.builder;
        DialogInterface.OnClickListener onClickListener = params.itemClickListener;
        DialogController controller = this.dialog;
        // Passes the position i, not the row id j; itemClickListener must not be null here.
        onClickListener.onClick(controller.dialog, i);
        if (params.stayOpen) {
            return;
        }
        controller.dialog.dismiss();
    }
}
